/*
 * Cancel handler for the unlock dialog that only hides it and leaves the dialog's contents
 * untouched.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {
    private UnlockDialog dialog;

    DialogCancelListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
