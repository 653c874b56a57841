/*
 * Close handler for the preferences dialog that saves the preferences before it hides the dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener2 implements ActionListener {
    private PreferencesDialog dialog;
    DialogCloseListener2(PreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        PreferencesDialog.savePreferences(dialog);
        dialog.setVisible(false);
    }
}
