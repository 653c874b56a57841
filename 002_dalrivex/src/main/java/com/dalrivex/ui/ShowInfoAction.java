/*
 * Creates a new LoginDialog owned by the main window's frame and shows it each time the action
 * fires.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowInfoAction implements ActionListener {
	private MainWindow mainFrame;

	ShowInfoAction(MainWindow frame) {
		mainFrame = frame;
	}

	public final void actionPerformed(ActionEvent ae) {
		LoginDialog dialogView = new LoginDialog(MainWindow.getFrame(mainFrame), true);

		dialogView.setVisible(true);

	}
}
