package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ListActionListenerB implements ActionListener {
	private FileListPanel owner;
	ListActionListenerB(FileListPanel fileListPanel) {
		owner = fileListPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Forwards the action unchanged to the panel's addSelectedSuggestedKeywords handler.
		FileListPanel.addSelectedSuggestedKeywords(owner, e);
	}
}
