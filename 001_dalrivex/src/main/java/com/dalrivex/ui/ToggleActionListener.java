/*
 * Opens a new metadata window, which shows the selected file's keywords, or the selected
 * directory's keywords when no file is selected.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener implements ActionListener {
	private MainFrame parentFrame;
	
	ToggleActionListener(MainFrame keywordsFrame) {
		parentFrame = keywordsFrame;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		if (parentFrame.getSelectedFile() == null) {
			parentFrame.newManageMetadataWindow().showDirectoryKeywords(parentFrame.getSelectedDirPath());
		} else {
			parentFrame.newManageMetadataWindow().showFileKeywords(parentFrame.getSelectedFile());
		}
	}
}
