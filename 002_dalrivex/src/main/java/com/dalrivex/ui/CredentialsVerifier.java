/*
 * Runs the login check off the event dispatch thread. doInBackground calls
 * LoginDialog.loadChannels, and done, which SwingWorker runs on the event thread afterwards, shows
 * any recorded error and hides the progress dialog. The two pass errors to each other through
 * errorMsg and errorTitle.
 */
package com.dalrivex.ui;

import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

import org.json.JSONException;

final class CredentialsVerifier extends SwingWorker {
    private LoginDialog loginDialog;
    private JDialog progressDialog;
    /**
     * Set by verify on the worker thread and read by done; null means no caught failure.
     */
    private String errorMsg;
    private String errorTitle;

    CredentialsVerifier(LoginDialog loginDialog, JDialog progressDialog) {
        this.loginDialog = loginDialog;
        this.progressDialog = progressDialog;
    }

    private Void verify() {
        try {
            // Skipped when loadChannels throws, so a failed check leaves loginSucceeded at its
            // earlier value.
            loginDialog.loginSucceeded = loginDialog.loadChannels();
        } catch (IOException ioe) {
            // Any IOException from the request is reported to the user as bad credentials.
            String msg = "Invalid user credentials for Lightburner.com\n" +
                    "Please verify your user name and password and try again\n" +
                    "Note that you have to provide your web (HTTP) and NOT your FTP user name and password";
            LoginDialog.log.error(msg, ioe);
            errorMsg = msg;
            errorTitle = "Login Verification Failed";
        } catch (SQLException sqle) {
            String msg = "Can not update DB";
            LoginDialog.log.error(msg, sqle);
            errorMsg = msg;
            errorTitle = "DB Update Failed";
        } catch (JSONException jsone) {
            String msg = "Can not parse JSON response from the server";
            LoginDialog.log.error(msg, jsone);
            errorMsg = msg;
            errorTitle = "JSON parser failed";
        }
        return null;
    }

    @Override
    protected void done() {
        if (errorMsg != null) {
            DialogUtil.showErrorDialog(loginDialog, errorMsg, errorTitle);
        }
        progressDialog.setVisible(false);
    }

    public final Object doInBackground() {
        return verify();
    }
}

// end of CredentialsVerifier.java
