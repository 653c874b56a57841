package com.dalrivex.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Every model change, whether an addition, removal or content change, refreshes both the panel
 * state and the result count, so the count follows the model.
 */
final class ResultsModelListener implements ListDataListener {
	
	ResultsModelListener(FileListPanel searchPanel) {
		this.searchPanel = searchPanel;
	}
	
	private FileListPanel searchPanel;

	public final void intervalAdded(ListDataEvent e) {
		/* update panel state */
		FileListPanel.refreshState(searchPanel);
		/* update result count */
		FileListPanel.refreshCount(searchPanel);
	}

	public final void intervalRemoved(ListDataEvent e) {
		/* update panel state */
		FileListPanel.refreshState(searchPanel);
		/* update result count */
		FileListPanel.refreshCount(searchPanel);
	}

	public final void contentsChanged(ListDataEvent e) {
		/* update panel state */
		FileListPanel.refreshState(searchPanel);
		/* update result count */
		FileListPanel.refreshCount(searchPanel);
	}

}
