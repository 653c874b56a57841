/*
 * Shows the preferences dialog supplied by MainWindow; unlike the other panel actions, it does not
 * confirm pending changes first.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowFourthPanelAction implements ActionListener {
	private MainWindow mainFrame;
	
	ShowFourthPanelAction(MainWindow frame) {
		mainFrame = frame;
	}
	
	public final void actionPerformed(ActionEvent ae) {
		MainWindow.getPreferencesDialog(mainFrame).setVisible(true);
	}
}
