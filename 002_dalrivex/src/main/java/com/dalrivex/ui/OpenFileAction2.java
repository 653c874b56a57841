/*
 * Opens a single image through a chooser that is created on first use and stored on the main
 * window, so later opens reuse it. The chosen file is then shown.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.exif.ImageFile;

final class OpenFileAction2 implements ActionListener {
	private MainWindow mainFrame;

	OpenFileAction2(MainWindow frame) {
		mainFrame = frame;
	}

	
	public final void actionPerformed(ActionEvent ae) {
		if (mainFrame.openChooser == null) {
			mainFrame.openChooser = new ImageFileChooser(mainFrame.getSelectedDirPath());

			mainFrame.openChooser.setMultiSelectionEnabled(false);
		}

		// Cancelling or closing the dialog leaves the shown file unchanged.
		if (mainFrame.openChooser.showOpenDialog(mainFrame) == ImageFileChooser.APPROVE_OPTION)
			mainFrame.showFile(ImageFile.forPath(mainFrame.openChooser.getSelectedFile().getPath()));
	}
}
