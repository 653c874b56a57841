package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListActionListener implements ActionListener {
	private FileListPanel owner;
	ListActionListener(FileListPanel fileListPanel) {
		owner = fileListPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Forwards the action unchanged to the panel's static addAllSuggestedKeywords handler.
		FileListPanel.addAllSuggestedKeywords(owner, e);
	}
}
