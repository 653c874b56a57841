/*
 * Popup action that collects the ImageFile objects at the list's selected indices and hands them
 * to unselectFiles for the strip's site, which removes each one from the model and the database
 * queue.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

import com.dalrivex.exif.ImageFile;

final class DeleteSelectedAction implements ActionListener {
	private QueueMouseAdapter mouseHandler = null;
	DeleteSelectedAction(QueueMouseAdapter handler)
	{
		super();
		mouseHandler = handler;
	}
	public final void actionPerformed(ActionEvent e) {
		// All elements are read before unselectFiles removes any of them, so the removals can't
		// shift indices still to be read.
		int[] selectedIndices = mouseHandler.fileList.getSelectedIndices();
		List files = new ArrayList(selectedIndices.length);
		for (int i = 0; i < selectedIndices.length; i++) {
			files.add((ImageFile) ((DefaultListModel) mouseHandler.fileList.getModel()).getElementAt(selectedIndices[i]));
		}
		mouseHandler.unselectFiles(files, mouseHandler.siteName);
	}
}
