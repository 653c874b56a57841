/*
 * Closes the login dialog by disposing it; nothing typed is saved and loginSucceeded keeps its
 * current value.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelLoginListener implements ActionListener {
    private LoginDialog loginDialog;

    CancelLoginListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        loginDialog.dispose();
    }
}

// end of CancelLoginListener.java
