package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseFolderListener implements ActionListener {

	/**
	 * @param dlg
	 */
	BrowseFolderListener(DatabaseNotFoundDialog dlg) {
		this.owner = dlg;
	}
	
	private DatabaseNotFoundDialog owner;

	public final void actionPerformed(ActionEvent e) {
		
		/* lazie create */
		if (owner.fileChooser == null) {
			// Created once per owner dialog and started in the working directory. Later opens
			// reuse the same chooser.
			owner.fileChooser = new JFileChooser(System.getProperty("user.dir"));
		}
		
		/* set file selection mode */
		owner.fileChooser.setMultiSelectionEnabled(false);
		// The modes are set again on every click, so only one folder can be picked.
		owner.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		/* open modal file choose dialog and save the selected folder */
		int result = owner.fileChooser.showOpenDialog(owner);
		if (result == JFileChooser.APPROVE_OPTION) {
			File target = owner.fileChooser.getSelectedFile();
            // The text field changes only on approve; cancelling keeps the previous path.
            owner.textField.setText(target.getPath());
		}
	}

}
