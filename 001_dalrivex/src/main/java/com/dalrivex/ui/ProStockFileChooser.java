/*
 * Multi-select file chooser with a JPEG filter and an image preview accessory that listens to the
 * chooser's property changes.
 */
package com.dalrivex.ui;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class ProStockFileChooser extends JFileChooser {
	private ImagePreviewLabel accessory = null;
	private static Logger log = null;
	
	public ProStockFileChooser() {
		initialize();
	}
	
	public ProStockFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		initialize();
	}
	
	private void initialize() {
		// The logger is static and is created by the first chooser that is built.
		if (log == null) {
			log = Logger.getLogger(ProStockFileChooser.class);
		}
		setFileFilter(new JpegFileFilter(this));
		accessory = new ImagePreviewLabel(this);
		setAccessory(accessory);
		// The preview is updated only because it listens here as well as being set as the
		// accessory.
		addPropertyChangeListener(accessory);
		setMultiSelectionEnabled(true);
		
	}
}
