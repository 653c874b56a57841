/*
 * Recomputes the dialog's button states once a selection change is final; events with
 * getValueIsAdjusting true are ignored.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
	private ManageMetadataFrame dialog;
	SelectionChangeListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) return;
        
        dialog.updateButtonsState();
	}
	
}
