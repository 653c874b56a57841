/*
 * Opens the selected file whenever the watched component becomes visible; hide, move and resize
 * events are ignored.
 */
package com.dalrivex.ui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class PreviewShownListener implements ComponentListener {
	private MainWindow mainFrame = null;

	PreviewShownListener(MainWindow aFrame) {
		mainFrame = aFrame;
	}

	public final void componentHidden(ComponentEvent e) {
	}

	public final void componentMoved(ComponentEvent e) {
	}

	public final void componentResized(ComponentEvent e) {
	}

	public final void componentShown(ComponentEvent e) {
		// Open selected file
		mainFrame.openFile(mainFrame.getSelectedFile());
	}
}
