/*
 * Asks the main window to settle pending changes, then shows the upload dialog supplied by
 * MainWindow.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowThirdPanelAction implements ActionListener {
	private MainWindow mainFrame;
	
	ShowThirdPanelAction(MainWindow frame) {
		mainFrame = frame;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		mainFrame.confirmPendingChanges();

		MainWindow.getUploadDialog(mainFrame).setVisible(true);
	}
}
