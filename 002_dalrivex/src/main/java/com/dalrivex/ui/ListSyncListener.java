/*
 * Listens to a keyword list's data. On any add, remove or change it refreshes the dialog's button
 * states and then its selected-keyword count.
 */
package com.dalrivex.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ListSyncListener implements ListDataListener {
	private ManageMetadataFrame dialog;
	
	ListSyncListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void intervalAdded(ListDataEvent e) {
	   	dialog.updateButtonsState();
	   	dialog.updateSelectedKeywordsCount();
	}
	@Override
	public final void intervalRemoved(ListDataEvent e) {
	   	dialog.updateButtonsState();
	   	dialog.updateSelectedKeywordsCount();
	}
	@Override
	public final void contentsChanged(ListDataEvent e) {
	   	dialog.updateButtonsState();
	   	dialog.updateSelectedKeywordsCount();
	}
	
}
