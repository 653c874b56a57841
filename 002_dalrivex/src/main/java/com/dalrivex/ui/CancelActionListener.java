/*
 * Asks the user to confirm cancelling the installation and, on Yes, logs the cancellation and ends
 * the whole JVM.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CancelActionListener implements ActionListener {
	private InstallerDialog dialog;

	CancelActionListener(InstallerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		int result = JOptionPane
				.showConfirmDialog(
						dialog,
						"This will cancel the installation of DalriVex\nAre you sure you want to cancel the installation?",
						"Confirm installation cancellation",
						JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the confirm box, returns and leaves the
		// installer dialog open.
		if (result != JOptionPane.YES_OPTION)
			return;
		InstallerDialog.logger.info("The installation canceled on user request");
		System.exit(0);
	}
}
