/*
 * Opens the quick start guide page in the system browser. Any exception from the attempt is
 * caught, logged and shown in an error dialog with the address and the exception message, so a
 * failure is never silent.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import com.dalrivex.icons.SystemUtils;

final class QuickStartAction implements ActionListener {
	private MainWindow mainFrame;

	QuickStartAction(MainWindow frame) {
		mainFrame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		try {
			SystemUtils.openInBrowser("http://www.product-site.example/"
					+ "quick_start.php");
		} catch (final Exception e) {
			String errorText = "Failed to open web browser to URL: http://www.product-site.example/"
					+ "quick_start.php"
					+ "\n"
					+ e.getMessage();
			MainWindow.logger.error(errorText);

			JOptionPane.showMessageDialog(mainFrame, errorText,
					"Can not open Quick Start Guide",
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
