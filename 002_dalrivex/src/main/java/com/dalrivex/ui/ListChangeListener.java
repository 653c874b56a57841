/*
 * Keeps the dialog's button states in step with a list's contents. Every add, remove or change
 * event calls updateButtonsState, whatever range the event covers.
 */
package com.dalrivex.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ListChangeListener implements ListDataListener {
	private ManageMetadataFrame dialog;
	ListChangeListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void intervalAdded(ListDataEvent lde) {
		dialog.updateButtonsState();
	}
	@Override
	public final void intervalRemoved(ListDataEvent lde) {
		dialog.updateButtonsState();
	}
	@Override
	public final void contentsChanged(ListDataEvent lde) {
		dialog.updateButtonsState();
	}
	
}
