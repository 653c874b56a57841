package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryActionListener implements ActionListener {
	private SearchPanel owner;
	RetryActionListener(SearchPanel searchPanel) {
		owner = searchPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// Runs the search again with the panel's current query and scope.
		SearchPanel.performSearch(owner, owner.getSearchQuery(), owner.getSearchScope());
	}
}
