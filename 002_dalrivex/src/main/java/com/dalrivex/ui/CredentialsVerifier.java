package com.dalrivex.ui;

import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import org.json.JSONException;

final class CredentialsVerifier extends SwingWorker {
    private LoginDialog loginDialog;
    private JDialog progressDialog;

    CredentialsVerifier(LoginDialog loginDialog, JDialog progressDialog) {
        this.loginDialog = loginDialog;
        this.progressDialog = progressDialog;
    }

    private Void verify() {
        try {
            loginDialog.loginSucceeded = loginDialog.loadChannels();
        } catch (IOException ioe) {
            String msg = "Invalid user credentials for Lightburner.com\n" +
                    "Please verify your user name and password and try again\n" +
                    "Note that you have to provide your web (HTTP) and NOT your FTP user name and password";
            LoginDialog.log.error(msg, ioe);
            DialogUtil.showErrorDialog(loginDialog, msg, "Login Verification Failed");
        } catch (SQLException sqle) {
            String msg = "Can not update DB";
            LoginDialog.log.error(msg, sqle);
            DialogUtil.showErrorDialog(loginDialog, msg, "DB Update Failed");
        } catch (JSONException jsone) {
            String msg = "Can not parse JSON response from the server";
            LoginDialog.log.error(msg, jsone);
            DialogUtil.showErrorDialog(loginDialog, msg, "JSON parser failed");
        } finally {
            progressDialog.setVisible(false);
        }
        return null;
    }

    public final Object doInBackground() {
        return verify();
    }
}

// end of CredentialsVerifier.java
