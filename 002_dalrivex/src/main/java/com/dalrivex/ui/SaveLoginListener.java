/*
 * Verifies the typed credentials with CredentialsVerifier while a wait dialog is shown. Only on
 * success does it store them, refresh the main window's metadata and close the login dialog.
 */
package com.dalrivex.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import com.dalrivex.db.DbProperties;

final class SaveLoginListener implements ActionListener {
    private LoginDialog loginDialog;
    SaveLoginListener(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    public final void actionPerformed(ActionEvent e) {
        WaitDialog waitDialog = new WaitDialog((Frame)loginDialog.getOwner(),
                "Verifying your credentials for Lightburner.com");
        CredentialsVerifier cVerifier = new CredentialsVerifier(loginDialog, waitDialog);
        // Started before the wait dialog is shown; the worker's done method is what hides that
        // dialog, after which loginSucceeded is read.
        cVerifier.execute();
        waitDialog.setVisible(true);
        waitDialog.dispose();

        // On failure the dialog stays open with the values entered, ready for another try.
        if (loginDialog.loginSucceeded) {
            // save data to DB
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("Lightburner.username", loginDialog.usernameField.getText());
            params.put("Lightburner.password", new String(loginDialog.passwordField.getPassword()));
            DbProperties.setAll(params);

            ((MainWindow)loginDialog.getParent()).refreshMetadata();

            // destroy the login dialog
            loginDialog.dispose();
        }
    }
}

// end of SaveLoginListener.java
