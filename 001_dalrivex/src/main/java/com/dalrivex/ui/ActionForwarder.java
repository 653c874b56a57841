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
        // Every event goes to the dialog's own handler, so one method handles all of the dialog's
        // controls.
        dialog.actionPerformed( e );
    }
}
