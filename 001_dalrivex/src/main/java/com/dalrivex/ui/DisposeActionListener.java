package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeActionListener implements ActionListener {
	private ImageViewerFrame owner;
	DisposeActionListener(ImageViewerFrame imageViewer) {
		owner = imageViewer;
	}

	public final void actionPerformed(ActionEvent e) {
		// Hides the viewer, stores its size through the static helper, then disposes the
		// window.
		owner.setVisible(false);
		ImageViewerFrame.saveWindowSize(owner);
		owner.dispose();
	}
}
