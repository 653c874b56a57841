/*
 * Opens a new MetadataExportDialog over the main window each time the action fires; no instance is
 * kept between uses.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsAction implements ActionListener {
	private MainWindow mainFrame;

	OptionsAction(MainWindow frame) {
		mainFrame = frame;
	}

	public final void actionPerformed(ActionEvent ae) {
		MetadataExportDialog menu = new MetadataExportDialog(mainFrame, false);

		menu.setVisible(true);
	}
}
