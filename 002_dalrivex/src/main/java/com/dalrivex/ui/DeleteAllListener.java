/*
 * Empties the image list in one step when Delete All is chosen from the image-list popup. The
 * dialog is reached through the mouse handler that built that menu.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class DeleteAllListener implements ActionListener {
	private ImageListMouseListener handler;
	DeleteAllListener (ImageListMouseListener handler) {
		this.handler = handler;
	}
	
	@Override
	public final void actionPerformed(ActionEvent ae) {
		// removeAllElements fires a single removal event that covers the whole former range.
		DefaultListModel model = (DefaultListModel) handler.dialog.getImageList().getModel();
		model.removeAllElements();
	}//actionPerformed
}//DeleteAllListener
