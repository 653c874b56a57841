/*
 * Applies the main window's current view mode to the file list when a view action fires.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListActionListener implements ActionListener {
	private MainWindow mainFrame = null;

	ListActionListener(MainWindow aCaller) {
		mainFrame = aCaller;
	}

	public final void actionPerformed(final ActionEvent aEvent) {
		// Reads the mode at event time, so it follows whatever getViewMode reports then.
		mainFrame.getFileList().setDisplayMode(mainFrame.getViewMode());
	}
}
