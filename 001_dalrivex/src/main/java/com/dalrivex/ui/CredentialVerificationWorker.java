package com.dalrivex.ui;

import java.io.IOException;

import javax.swing.JDialog;

import org.jdesktop.swingworker.SwingWorker;

final class CredentialVerificationWorker extends SwingWorker {
	
	private JDialog loginDialog;
	private LoginDialog owner;
	
	CredentialVerificationWorker(LoginDialog owner, JDialog loginDialog) {
		this.owner = owner;
		this.loginDialog = loginDialog;
	}
	
	/**
	 * Only enabled panels are checked, and each login is followed by a logout. A disabled panel
	 * always counts as unverified.
	 */
	private Void verifyCredentials() {
		try {
			if (owner.webPanel.isEnabled()) {
				owner.webVerified = owner.site.loginWeb();
				owner.site.logoutWeb();
			} else {
				owner.webVerified = false;
			}
			if (owner.ftpPanel.isEnabled()) {
				owner.ftpVerified = owner.site.loginFtp();
				owner.site.logoutFtp();
			} else {
				owner.ftpVerified = false;
			}
		} catch (IOException e) {
			String errorMsg = "Can not verify user credentials for site "+owner.site.getSiteName();
			LoginDialog.LOG.error(errorMsg, e);
			DialogUtils.showMessage(owner,errorMsg,"Login verification failed");
		} finally {
			loginDialog.setVisible(false);
			loginDialog.dispose();
		}
		return null;
	}

	public final Object doInBackground() {
		return verifyCredentials();
	}
}
