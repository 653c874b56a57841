/*
 * Shows the file search dialog, creating it on first use and keeping it on the main frame, so
 * later clicks reuse the same instance.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener {
	private MainFrame parentFrame;

	ShowDialogListener(MainFrame keywordsFrame) {
		parentFrame = keywordsFrame;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		if (parentFrame.findInFilesDialog == null) {
			parentFrame.findInFilesDialog = new FileSearchDialog(MainFrame.getFrame(parentFrame));
		}
		parentFrame.findInFilesDialog.setVisible(true);
	}
}
