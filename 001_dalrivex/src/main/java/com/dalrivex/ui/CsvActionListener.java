package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CsvActionListener implements ActionListener {
	private FileListPanel owner;
	CsvActionListener(FileListPanel fileListPanel) {
		owner = fileListPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Delegates the button action to the panel's removeAllKeywords routine.
		FileListPanel.removeAllKeywords(owner, e);
	}
}
