/*
 * Loads the panel's selected image on a background worker and then updates the status bar and
 * repaints the preview. Workers for one panel share the panel's painter field under the panel's
 * monitor, so only the most recently started worker may install its image. A newer worker cancels
 * an older one and spins until the older one is done.
 */
package com.dalrivex.ui;

import java.awt.Image;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;

import org.jdesktop.swingworker.SwingWorker;

final class ImagePainterWorker extends SwingWorker {
	private ImagePreviewPanel panel = null;
	
	ImagePainterWorker(ImagePreviewPanel aPanel) {
		panel = aPanel;
	}
	
	@Override
	public final Object doInBackground() {
		ImagePainterWorker self = this;
		// This registers itself as the panel's painter, then a still-running previous worker is
		// cancelled and this waits until it reports done.
		SwingWorker previous;
		synchronized (self.panel) {
			previous = self.panel.painter;
			self.panel.painter = this;
		}
		if (previous != null && !previous.isDone()) {
			previous.cancel(true);
			// Wait until the previous worker is done
			while (previous.isDone() == false) {
				// Busy-waits with yields rather than blocking, so the new load starts only after
				// the old worker has finished.
				Thread.yield();
			}
		}
		if (MainWindow.logger.isTraceEnabled()) {
			MainWindow.logger.trace("PainterThread.run() - entered");
		}
		// ImageIcon loads the file synchronously here, so this is the slow step kept off the event
		// thread.
		Image temp = new ImageIcon(self.panel.file.getPath()).getImage();
		// If this worker is cancelled or replaced while loading, the result is dropped and
		// panel.image is left as it was.
		synchronized (self.panel) {
			if (self.isCancelled() || self.panel.painter != this) {
				return null;
			}
			self.panel.image = temp;
		}
		ImagePreviewPanel aPanel = self.panel;
		// Update status label
		if (aPanel.mainFrame.getSelectedFile() == null) {
			aPanel.mainFrame.setStatus("No file selected");
		}
		else {
			StringBuilder status = new StringBuilder();
			status.append("File: ");
			status.append(aPanel.mainFrame.getSelectedFile().getName());
			try {
				int width = aPanel.image.getWidth(null);
				int height = aPanel.image.getHeight(null);
				// getWidth and getHeight return -1 while the size is unknown, so no dimension text
				// is appended in that case.
				if (width > 0 && height > 0) {
					// For example, 3000 x 2000 pixels gives 6000000 / 1000000 = 6, shown as "6
					// MPix".
					String mp = new DecimalFormat("##.#").format(width * height / 1000000.);
					status.append(", Dimensions (WxH): ");
					status.append(width);
					status.append(" X ");
					status.append(height);
					status.append(" pixels (");
					status.append(mp);
					status.append(" MPix), Size: ");
					long bytes = aPanel.mainFrame.getSelectedFile().getFile().length();
					// For example, 5242880 bytes / 1048576 = 5.0, shown as "5 MB".
					double mb = bytes / (1024. * 1024.);
					status.append(new DecimalFormat("##.##").format(mb));
					status.append(" MB, Last Modified: ");
					status.append(new SimpleDateFormat("MMMMM dd, yyyy 'at' hh:mm aaa").format(
							new Date(aPanel.mainFrame.getSelectedFile().getFile().lastModified())).toString());
				}
			}
			catch (Exception e) {
				// The status still shows whatever text had been appended before the failure.
				MainWindow.logger.error("Failed to get image size, file [" + aPanel.mainFrame.selectedFile.getPath() + "]", e);
			}
			aPanel.mainFrame.setStatus(status.toString());
		}

		// Requests a redraw so that paintComponent draws the newly installed panel.image.
		self.panel.mainFrame.getPreviewPane().repaint();
		if (MainWindow.logger.isTraceEnabled()) {
			MainWindow.logger.trace("PainterThread.run() - exited");
		}
		return null;
	}
}
