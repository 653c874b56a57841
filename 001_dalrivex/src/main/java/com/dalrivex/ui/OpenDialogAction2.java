/*
 * Each time the action fires, creates a new metadata export dialog owned by the main frame, with
 * false as its second constructor argument, and shows it.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenDialogAction2 implements ActionListener {
    private MainFrame owner;

    OpenDialogAction2(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        MetadataExportDialog metadataExportDialog = new MetadataExportDialog(
                owner, false);
        metadataExportDialog.setVisible(true);
    }
}
