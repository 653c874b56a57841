/*
 * Opens a new viewer frame for the path of the main window's selected file; pack sizes the frame
 * to its contents before it appears.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewAction implements ActionListener {
	private MainWindow mainFrame;

	PreviewAction(MainWindow frame) {
		mainFrame = frame;
	}

	public final void actionPerformed(ActionEvent ae) {
		ImageViewerFrame dialogView = new ImageViewerFrame(mainFrame.getSelectedFile().getPath());

		dialogView.pack();

		dialogView.setVisible(true);

	}
}
