/*
 * Close button handler: flags any upload as canceled, then closes the frame, which hides it and
 * resets bars and buttons.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseButtonListener2 implements ActionListener {
	private ImageUploadFrame frame=null;

	public CloseButtonListener2(ImageUploadFrame imageUploadFrame) {
		frame=imageUploadFrame;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		frame.cancelUpload();
		frame.close();
	}
}
