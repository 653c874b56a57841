/*
 * Cancel button handler: sets the canceled flag that isCanceled reports, re-enables Upload and
 * Close, disables Cancel, and resets the status text and title.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
	private ImageUploadFrame frame=null;

	public CancelButtonListener(ImageUploadFrame imageUploadFrame) {
		frame=imageUploadFrame;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		frame.cancelUpload();
		frame.uploadButton.setEnabled(true);
		frame.closeButton.setEnabled(true);
		frame.cancelButton.setEnabled(false);
		frame.setStatus("Upload canceled");
		frame.setTitle("Upload selected images");
	}
}
