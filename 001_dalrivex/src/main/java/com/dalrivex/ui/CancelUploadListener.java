/*
 * Cancels the frame's running upload and resets its controls: upload and close are enabled again,
 * cancel is disabled, and the status and title return to idle text.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelUploadListener implements ActionListener {
	private UploadFrame parentFrame;
	
	CancelUploadListener(UploadFrame parent) {
		parentFrame = parent;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		parentFrame.cancelUpload();
		parentFrame.uploadButton.setEnabled(true);
		parentFrame.closeButton.setEnabled(true);
		parentFrame.cancelButton.setEnabled(false);
		parentFrame.setStatus("Upload canceled");
		parentFrame.setTitle("Upload selected images");
	}
}
