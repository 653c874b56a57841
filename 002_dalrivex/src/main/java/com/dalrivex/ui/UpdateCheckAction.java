/*
 * Asks UpdateChecker whether an update is available. If none is, a plain message says the software
 * is current and the action ends; otherwise the checker's update dialog is shown over the main
 * window.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.dalrivex.net.HttpStatusException;
import com.dalrivex.net.UpdateChecker;

final class UpdateCheckAction implements ActionListener {
	private MainWindow mainFrame;

	UpdateCheckAction(MainWindow frame) {
		mainFrame = frame;
	}

	// Check for software updates
	@Override
	public final void actionPerformed(ActionEvent ae) {
		try {
			UpdateChecker uc = new UpdateChecker();

			if (!uc.isUpdateAvailable()) {

				JOptionPane
						.showMessageDialog(
								mainFrame,
								"<html><body><center>"
										+ "Your software is up to date!"
										+ "</center></body></html>",
								"No software updates available",
								JOptionPane.PLAIN_MESSAGE);

				return;
			}

			if (MainWindow.logger.isTraceEnabled())
				MainWindow.logger.trace("Software updates are available!");

			// Only its title and tooltip are set here; the dialog is not shown by this method.
			ProgressDialog updateDialog = new ProgressDialog(mainFrame);

			updateDialog.setTitle("Downloading software updates...");
			updateDialog.getProgressBar().setToolTipText(
					"Downloading the latest software updates, please wait...");

			uc.showUpdateDialog(mainFrame);
		} catch (HttpStatusException e) {
			JOptionPane.showMessageDialog(mainFrame, e.getMessage(),
					"Updates lookup failed", JOptionPane.ERROR_MESSAGE);
		}
	}
}
