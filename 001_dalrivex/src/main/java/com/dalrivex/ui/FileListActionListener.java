/*
 * Routes the button's action to FileListPanel.removeSelectedKeywords, together with the owning
 * panel and the event.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FileListActionListener implements ActionListener {
	private FileListPanel owner;
	FileListActionListener(FileListPanel fileListPanel) {
		this.owner = fileListPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		FileListPanel.removeSelectedKeywords(owner, e);
	}
}
