package com.dalrivex.ui;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Chooser owned by Application, with a keyword file filter and the translation preview accessory.
 */
final class ProStockChooserDialog extends JFileChooser {
	
	final KeywordFileImportAction owner;

	public ProStockChooserDialog(KeywordFileImportAction owner) {
		super();
		this.owner = owner;
		initialize();
	}

	public ProStockChooserDialog(KeywordFileImportAction owner, String currentDirectoryPath) {
		super(currentDirectoryPath);
		this.owner = owner;
		initialize();
	}

	private void initialize() {
		// The shared KeywordFileImportAction.log is created here if needed, because the accessory logs through
		// it.
		if (KeywordFileImportAction.log == null) {
			KeywordFileImportAction.log = Logger.getLogger(KeywordFileImportAction.class);
		}
		setFileFilter(new KeywordFileFilter(this));
		TranslatedFileChooserAccessory accessory = new TranslatedFileChooserAccessory(this); 
		setAccessory(accessory);
		// Without this listener, the accessory would never reload when the selection changes.
		addPropertyChangeListener(accessory);
	}
}
