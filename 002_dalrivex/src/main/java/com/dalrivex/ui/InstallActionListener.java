/*
 * Marks the installer dialog as accepted and hides it, which ends the modal wait of whoever showed
 * it.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.icons.AppResources;

final class InstallActionListener implements ActionListener {
	private InstallerDialog dialog;

	InstallActionListener(InstallerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// getResult returns this value once the dialog is hidden.
		dialog.result = InstallerDialog.successResult;
		AppResources.getDbPath();
		dialog.setVisible(false);
	}
}
