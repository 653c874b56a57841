/*
 * Checks for a newer release when invoked from the main frame. If one exists it builds a progress
 * dialog and passes it to UpdateChecker to show its update dialog; otherwise it reports that no
 * updates are available. An UploadException from the check or the update dialog is shown with its
 * message in an error dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.dalrivex.site.UpdateChecker;
import com.dalrivex.site.UploadException;

final class UpdateCheckActionListener implements ActionListener {
	
	private MainFrame mainFrame;

	UpdateCheckActionListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public final void actionPerformed(ActionEvent event) {
		try {
			UpdateChecker updateChecker = new UpdateChecker();
			if (updateChecker.isNewerVersionAvailable()) {
				// The guard skips the trace call when trace logging is off.
				if (MainFrame.log.isTraceEnabled()) MainFrame.log.trace("Software updates are available!");
				ProgressDialog progressDialog = new ProgressDialog(mainFrame);
				progressDialog.setTitle("Downloading software updates...");
				progressDialog.getProgressBar().setToolTipText("Downloading the latest software updates, please wait...");
				updateChecker.showUpdateDialog(mainFrame,progressDialog);
			} else {
				JOptionPane.showMessageDialog(mainFrame,
						"<html><body><center>No new updates available yet<br>Stay tuned</center></body></html>", 
						"No updates available", JOptionPane.PLAIN_MESSAGE);
			}
		} catch (UploadException e) {
			JOptionPane.showMessageDialog(mainFrame, e.getMessage(), "Update lookup failed", JOptionPane.ERROR_MESSAGE);
		}
	}
}
