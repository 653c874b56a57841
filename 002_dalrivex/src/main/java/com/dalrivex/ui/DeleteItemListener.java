/*
 * Handles the popup's Delete item by clicking the dialog's remove-files button, so removing one
 * item takes exactly the same path as that button.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteItemListener implements ActionListener {
	private ImageListMouseListener handler;
	
	DeleteItemListener (ImageListMouseListener handler) {
		this.handler = handler;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
		handler.dialog.getRemoveFilesButton().doClick();
	}
}
