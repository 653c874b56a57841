/*
 * Shows the main frame's search dialog. It creates the dialog on first use and keeps it in the
 * frame's findInDbDialog field, so later actions reuse the same instance.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LazyDialogShowAction implements ActionListener {
    private MainFrame owner;

    LazyDialogShowAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if (owner.findInDbDialog == null) {
            owner.findInDbDialog = new SearchDialog(MainFrame.getFrame(owner));
        }
        owner.findInDbDialog.setVisible(true);
    }
}
