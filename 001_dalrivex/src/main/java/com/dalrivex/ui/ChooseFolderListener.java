/*
 * Opens the main window's file chooser when the action fires and, if the user approves a choice,
 * shows the chosen file in the main window as an ImageFile built from its path.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.dalrivex.indexing.ImageFile;

final class ChooseFolderListener implements ActionListener {

	ChooseFolderListener(MainFrame main) {
	    this.mainWindow = main;
	}
	
    private MainFrame mainWindow;
    
	public final void actionPerformed(ActionEvent e) {
		// The chooser is stored on the main window and built only once, so its starting folder is
		// the directory selected at the first click.
		if (this.mainWindow.fileChooser == null) {
            this.mainWindow.fileChooser = new ProStockFileChooser(this.mainWindow.getSelectedDirPath());
			this.mainWindow.fileChooser.setMultiSelectionEnabled(false);
		}
		int result = this.mainWindow.fileChooser.showOpenDialog(mainWindow);
		if (result == JFileChooser.APPROVE_OPTION) {
			File target = this.mainWindow.fileChooser.getSelectedFile();
			this.mainWindow.showFile(ImageFile.fromPath(target.getPath()));
		}
	}

}
