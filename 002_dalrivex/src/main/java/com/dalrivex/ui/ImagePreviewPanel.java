/*
 * Draws the selected image scaled to fit and centred in the visible area, showing a loading icon
 * while an ImagePainterWorker reads the file. paintComponent compares the cached file with
 * MainWindow's selection; on a change it sets the loading icon and starts a worker, and the worker
 * later replaces image and triggers a repaint. fitImage recomputes the draw size and offsets only
 * when the view size or image size has changed.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.AppResources;

final class ImagePreviewPanel extends JPanel {
	/**
	 * Read and written by ImagePainterWorker under this panel's monitor.
	 */
	Image image = null;// Displayed Image
	ImageFile file = null;// Displayed ImageFile
	// Dimensions for the preview
	private Dimension visibleSize = null;
	private int drawWidth = -1;
	private int drawHeight = -1;
	private int panelWidth = -1;
	private int panelHeight = -1;
	private int offsetX = -1;
	private int offsetY = -1;
	private int imageWidth = -1;
	private int imageHeight = -1;
	/**
	 * Latest worker started; a worker swaps itself in here and drops its result if it is no longer
	 * the current one.
	 */
	ImagePainterWorker painter = null;
	/**
	 * Keeps repainting while this icon's image is displayed; see imageUpdate.
	 */
	private final ImageIcon loadingIcon = new ImageIcon(AppResources.iconDir + "loading_image_preview.gif");
	final MainWindow mainFrame;
	
	public ImagePreviewPanel(MainWindow aFrame) {
		super();
		mainFrame = aFrame;
		setDoubleBuffered(true);
		this.addAncestorListener(new AncestorPreviewListener(this, aFrame));
		this.addMouseListener(new PreviewMouseListener(this, aFrame));
	}
	
	/**
	 * Returning true while the loading icon is shown keeps the animation frames arriving; false
	 * tells the image producer that no further updates are wanted.
	 */
	public final boolean imageUpdate(final Image aLoadingImage, final int infoflags, final int x, final int y,
			final int width, final int height) {
		if (image == loadingIcon.getImage()) {
			mainFrame.getPreviewPane().repaint();
			return true;
		}
		else {
			return false;
		}
	}
	
	protected final void paintComponent(final Graphics graphics) {
		if (mainFrame.getSelectedFile() == null) {
			graphics.setColor(UIManager.getColor("Panel.background"));
			graphics.fillRect(0, 0, (int) getVisibleRect().getSize().getWidth(), (int) getVisibleRect().getSize()
					.getHeight());
			file = null;
			image = null;
			return;
		}
		// Identity comparison, so reselecting an equal but different ImageFile object also
		// triggers a reload.
		if (file != mainFrame.getSelectedFile()) {
			try {
				file = mainFrame.getSelectedFile();
				image = loadingIcon.getImage();
				this.fitImage(image);
				// paint the loading icon
				loadingIcon.paintIcon(this, graphics, offsetX, offsetY);
				new ImagePainterWorker(this).execute();
			}
			catch (Exception e) {
				MainWindow.logger.error("Can not create compatible image for the file [" + mainFrame.getSelectedFile().getPath()
						+ "]", e);
				graphics.setColor(UIManager.getColor("Panel.background"));
				graphics.fillRect(0, 0, (int) getVisibleRect().getSize().getWidth(), (int) getVisibleRect().getSize()
						.getHeight());
				image = null;
				file = null;
				return;
			}
		}
		// Do paint an image
		this.fitImage(image);
		graphics.clearRect(0, 0, panelWidth, panelHeight);
		graphics.setColor(UIManager.getColor("Panel.background"));
		graphics.fillRect(0, 0, panelWidth, panelHeight);
		graphics.drawImage(image, this.offsetX, this.offsetY, drawWidth, drawHeight, UIManager.getColor("Panel.background"),
				this);
	}
	
	/**
	 * For example, with a 400x300 view and a 100x50 image, the width is first set to 400 and the
	 * height to 200. Because 400 exceeds the image width, both are scaled back to 100x50. The
	 * offsets then become (150, 125), so images are never enlarged beyond their natural size.
	 */
	private void fitImage(final Image aImage) {
		Dimension newViewSize = getVisibleRect().getSize();
		if (visibleSize == null
				|| newViewSize.getWidth() != visibleSize.getWidth()
				|| newViewSize.getHeight() != visibleSize.getHeight()
				||
				// also rescale when the image dimensions change
				aImage.getWidth(null) != imageWidth || aImage.getHeight(null) != imageHeight) {
			visibleSize = newViewSize;
			panelWidth = newViewSize.width;
			panelHeight = newViewSize.height;
			imageWidth = aImage.getWidth(null);
			imageHeight = aImage.getHeight(null);
			if (imageWidth > imageHeight) {
				drawWidth = panelWidth;
				drawHeight = (drawWidth * imageHeight) / imageWidth;
			}
			else {
				drawHeight = panelHeight;
				drawWidth = (drawHeight * imageWidth) / imageHeight;
			}
			if (drawHeight > panelHeight) {
				drawWidth = (drawWidth * panelHeight) / drawHeight;
				drawHeight = panelHeight;
			}
			if (drawWidth > panelWidth) {
				drawHeight = (drawHeight * panelWidth) / drawWidth;
				drawWidth = panelWidth;
			}
			// These last two clamps stop enlargement beyond the image's own size.
			if (drawWidth > imageWidth) {
				drawHeight = (drawHeight * imageWidth) / drawWidth;
				drawWidth = imageWidth;
			}
			if (drawHeight > imageHeight) {
				drawWidth = (drawWidth * imageHeight) / drawHeight;
				drawHeight = imageHeight;
			}
			this.offsetX = (panelWidth - drawWidth) / 2;
			this.offsetY = (panelHeight - drawHeight) / 2;
		}
	}

}
