/*
 * Asks the main window to settle pending changes, then shows the sales statistics dialog supplied
 * by MainWindow.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowFirstPanelAction implements ActionListener {
	private MainWindow mainFrame;
	
	ShowFirstPanelAction(MainWindow frame) {
		mainFrame = frame;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		mainFrame.confirmPendingChanges();

		MainWindow.getSalesStatsDialog(mainFrame).setVisible(true);
	}
}
