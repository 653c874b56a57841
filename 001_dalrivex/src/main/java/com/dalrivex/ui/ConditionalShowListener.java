/*
 * Opens the upload dialog from the main frame, but does nothing while canSwitchFile reports that
 * the current file may not be left.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConditionalShowListener implements ActionListener {
	private MainFrame parentFrame;

	ConditionalShowListener(MainFrame keywordsFrame) {
		parentFrame = keywordsFrame;
	}

	public final void actionPerformed(ActionEvent evt) {
		if (!parentFrame.canSwitchFile()) {
			return;
		}
		UploadDialog mcef = MainFrame.getUploadDialog(parentFrame);
		mcef.setVisible(true);
	}
}
