package com.dalrivex.ui;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Loads the panel's current file in the background, stores it as the panel image, shows the file
 * info in the status line and repaints the preview.
 */
final class ImageLoadWorker extends SwingWorker {
	private ImagePreviewPanel panel = null;

	ImageLoadWorker(ImagePreviewPanel panel) {
		this.panel = panel;
	}

	@Override
	public final Object doInBackground() {
		// A still-running previous loader is cancelled and waited for before this one takes over.
		final SwingWorker previous;
		synchronized (panel) {
			previous = panel.loader;
			if (previous != null && !previous.isDone()) {
				previous.cancel(true);
			}
			panel.loader = this;
		}
		if (previous != null) {
			while (!previous.isDone()) {
				Thread.yield();
			}
		}
		Image temp = new ImageIcon(panel.currentFile.getPath()).getImage();
		// A cancelled or superseded load is dropped and the panel image left as it was.
		synchronized (panel) {
			if (isCancelled() || panel.loader != this) {
				return null;
			}
			panel.image = temp;
		}
		panel.showFileInfo();
		panel.mainWindow.getImagePreview().repaint();
		return null;
	}
}
