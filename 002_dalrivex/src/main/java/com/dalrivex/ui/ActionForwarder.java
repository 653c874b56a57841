/*
 * Forwards each action event it receives to the export-button handler of the MetadataExportDialog
 * given at construction.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionForwarder implements ActionListener {
    private MetadataExportDialog outer;

    ActionForwarder(MetadataExportDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.outer.exportButtonActionPerformed(e);
    }
}
