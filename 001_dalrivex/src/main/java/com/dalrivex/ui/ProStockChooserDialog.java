/*
 * File chooser for keyword files. Both constructors apply a KeywordFileFilter and attach a
 * TranslatedFileChooserAccessory, which is also registered as a property listener so it can
 * preview the selected file.
 */
package com.dalrivex.ui;

import javax.swing.JFileChooser;

final class ProStockChooserDialog extends JFileChooser {
	
	/**
	 * The accessory reads the import action's input language through this field.
	 */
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
		setFileFilter(new KeywordFileFilter(this));
		TranslatedFileChooserAccessory accessory = new TranslatedFileChooserAccessory(this); 
		setAccessory(accessory);
		addPropertyChangeListener(accessory);
	}
}
