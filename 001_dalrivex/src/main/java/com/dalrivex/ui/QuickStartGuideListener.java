/*
 * Opens the quick start guide page in a browser from the main frame. On any exception it logs the
 * error and shows it in an error dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.dalrivex.util.Util;

final class QuickStartGuideListener implements ActionListener {
	
	private MainFrame mainFrame;

	QuickStartGuideListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	public final void actionPerformed(ActionEvent event) {
		try {
			Util.openUrl("http://www.photo-tools.example/quick_start.php");
		} catch (Exception e) {
			// The message carries the URL and the exception text, so the user can still open the
			// page by hand.
			String errorMsg = "Failed to open web browser to URL: http://www.photo-tools.example/quick_start.php\n"+e.getMessage();
			MainFrame.log.error(errorMsg);
			JOptionPane.showMessageDialog(mainFrame,
											errorMsg, "Can not open Quick Start Guide",
											JOptionPane.ERROR_MESSAGE);
		}
	}
}
