/*
 * Closes a stock agency dialog on action by calling the dialog's closeAgencies first and then
 * hiding the dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogAction implements ActionListener {
    private StockAgencyDialog dialog;

    CloseDialogAction(StockAgencyDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.closeAgencies();
        dialog.setVisible(false);
    }
}
