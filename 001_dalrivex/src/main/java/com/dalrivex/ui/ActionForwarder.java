package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {

    private MetadataExportDialog dialog = null;

    ActionForwarder( MetadataExportDialog dialog ) {
        this.dialog = dialog;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // The browse button's event goes to the dialog's folder chooser.
        MetadataExportDialog.browseForFolder( dialog, e );
    }
}
