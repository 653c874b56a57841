/*
 * Upload button handler: disables Upload and Close, has the main window confirm pending changes,
 * then calls startUpload.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadButtonListener implements ActionListener {
	private ImageUploadFrame frame = null;
	UploadButtonListener(ImageUploadFrame parent)
	{
		super();
		frame=parent;
	}
	public final void actionPerformed(ActionEvent actionEvent) {
		frame.uploadButton.setEnabled(false);
		frame.closeButton.setEnabled(false);
		frame.getMainWindow().confirmPendingChanges();
		frame.startUpload();
	}
}
