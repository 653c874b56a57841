/*
 * Forwards Browse button clicks to the dialog given at construction, whose
 * browseButtonActionPerformed opens the folder chooser.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseButtonListener implements ActionListener{

    private MetadataExportDialog dialog = null;

    BrowseButtonListener(MetadataExportDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent evt) {
        dialog.browseButtonActionPerformed(evt);
    }
}
