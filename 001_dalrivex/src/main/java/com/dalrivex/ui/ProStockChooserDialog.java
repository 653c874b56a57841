package com.dalrivex.ui;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Chooser owned by Application, with a keyword file filter and the translation preview accessory.
 */
final class ProStockChooserDialog extends JFileChooser {
	
	final Application owner;

	public ProStockChooserDialog(Application owner) {
		super();
		this.owner = owner;
		initialize();
	}

	public ProStockChooserDialog(Application owner, String currentDirectoryPath) {
		super(currentDirectoryPath);
		this.owner = owner;
		initialize();
	}

	private void initialize() {
		// The shared Application.log is created here if needed, because the accessory logs through
		// it.
		if (Application.log == null) {
			Application.log = Logger.getLogger(Application.class);
		}
		setFileFilter(new KeywordFileFilter(this));
		TranslatedFileChooserAccessory accessory = new TranslatedFileChooserAccessory(this); 
		setAccessory(accessory);
		// Without this listener, the accessory would never reload when the selection changes.
		addPropertyChangeListener(accessory);
	}
}
