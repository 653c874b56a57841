package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View > Full size: opens the selected file in a new viewer, as a double click on it does.
 */
final class FullSizeListener implements ActionListener {
	private MainFrame mainFrame;

	FullSizeListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public final void actionPerformed(ActionEvent event) {
		// The menu item is enabled only while a file is selected.
		ImageViewerFrame viewer = new ImageViewerFrame(mainFrame.getSelectedFile().getPath());
		viewer.pack();
		viewer.setVisible(true);
	}
}
