package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * Lets the user pick the upload root folder with a directory-only chooser, writes an approved
 * choice into the dialog's folder field and enables Next.
 */
final class BrowseAction implements ActionListener {
	private UploadDialog dialog = null;

	BrowseAction(UploadDialog dlg) {
		this.dialog = dlg;            
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Created once, starting at the main window's selected directory, then reused for later
		// clicks.
		if (dialog.fileChooser == null)
			dialog.fileChooser = new JFileChooser( dialog.getMainWindow().getSelectedDirPath() ); 
		dialog.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int userchoice = dialog.fileChooser.showOpenDialog(dialog.getRootPane());
		// A cancelled or failed choice leaves both the folder field and the Next button as they
		// were.
		if (userchoice == JFileChooser.APPROVE_OPTION) {
			dialog.getFolderField().setText(dialog.fileChooser.getSelectedFile().getPath());
			UploadDialog.logger.trace("UploadDirDlg: Directory ["
					+ dialog.fileChooser.getSelectedFile().getPath() 
					+ "] selected");
			dialog.getNextButton().setEnabled(true);
		}
	}
}
