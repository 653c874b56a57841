package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Upload > Statistics: shows the earnings statistics window of the main window.
 */
final class StatisticsListener implements ActionListener {
	private MainFrame mainFrame;

	StatisticsListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public final void actionPerformed(ActionEvent event) {
		// Does nothing when the main window refuses a file switch.
		if (!mainFrame.canSwitchFile()) return;
		MainFrame.getStatisticsFrame(mainFrame).setVisible(true);
	}
}
