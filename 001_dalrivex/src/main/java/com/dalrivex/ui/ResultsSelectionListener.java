/*
 * Refreshes the file list panel's state whenever the results selection settles.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ResultsSelectionListener implements ListSelectionListener {

	/**
	 * param searchPanel
	 */
	ResultsSelectionListener(FileListPanel searchPanel) {
		this.searchPanel = searchPanel;
	}
	
	private FileListPanel searchPanel;
	
	/**
	 * Events sent while the selection is still adjusting are skipped, so refreshState runs once
	 * for each completed change.
	 */
	public final void valueChanged(ListSelectionEvent e) {
		/* avoid dublicated events */
		if (e.getValueIsAdjusting()) return;
		/* change state */
		FileListPanel.refreshState(searchPanel);
	}

}
