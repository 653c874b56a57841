/*
 * Opens the registration page in the system browser. A failure is only logged on LoginDialog's
 * logger and no dialog is shown, so the user sees no message.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.icons.SystemUtils;

final class RegisterListener implements ActionListener {
    private LoginDialog loginDialog;

    RegisterListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            SystemUtils.openInBrowser("https://lightburner.com/signup/");
        } catch (Exception ex) {
            LoginDialog.log.error("Failed to open web browser for https://lightburner.com/signup/: ", ex);
        }
    }
}

// end of RegisterListener.java
