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
		if (panel.loader != null && !panel.loader.isDone()) {
			panel.loader.cancel(true);
			while (!panel.loader.isDone()) {
				Thread.yield();
			}
		}
		panel.loader = this;
		Image temp = new ImageIcon(panel.currentFile.getPath()).getImage();
		// A cancelled load is dropped and the panel image left as it was.
		if (isCancelled()) {
			return null;
		}
		panel.image = temp;
		panel.showFileInfo();
		panel.mainWindow.getImagePreview().repaint();
		return null;
	}
}
