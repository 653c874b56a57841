/*
 * Checks a site's web and FTP credentials on a worker thread while a login dialog is shown. It
 * stores the results in the owner's webVerified and ftpVerified flags and closes the dialog when
 * done.
 */
package com.dalrivex.ui;

import java.io.IOException;

import javax.swing.JDialog;

import org.jdesktop.swingworker.SwingWorker;

final class CredentialVerificationWorker extends SwingWorker {
	
	private JDialog loginDialog;
	private CredentialsDialog owner;
	
	CredentialVerificationWorker(CredentialsDialog owner, JDialog loginDialog) {
		this.owner = owner;
		this.loginDialog = loginDialog;
	}
	
	private Void verifyCredentials() {
		try {
			// A disabled panel counts as not verified and the site is not contacted; each check
			// ends its session with clearState or logout before the next check starts.
			if (owner.webPanel.isEnabled()) {
				owner.webVerified = owner.site.testConnection();
				owner.site.clearState();
			} else {
				owner.webVerified = false;
			}
			if (owner.ftpPanel.isEnabled()) {
				owner.ftpVerified = owner.site.ftpLogin();
				owner.site.logout();
			} else {
				owner.ftpVerified = false;
			}
		} catch (IOException e) {
			String errorMsg = "Can not verify user credentials for site "+owner.site.getAlias();
			CredentialsDialog.LOG.error(errorMsg, e);
			DialogUtils.showMessage(owner,errorMsg,"Login verification failed");
		}
		return null;
	}

	// Hidden on the event thread, after the modal dialog has been shown.
	protected final void done() {
		loginDialog.setVisible(false);
		loginDialog.dispose();
	}

	/**
	 * SwingWorker runs this off the event thread, and done then hides and disposes the login
	 * dialog.
	 */
	public final Object doInBackground() {
		return verifyCredentials();
	}
}
