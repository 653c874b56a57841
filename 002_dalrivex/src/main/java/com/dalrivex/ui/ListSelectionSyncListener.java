/*
 * Refreshes the dialog's button states once a list selection settles. Events fired while the
 * selection is still adjusting are skipped.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionSyncListener implements ListSelectionListener {
	private ManageMetadataFrame dialog;
	ListSelectionSyncListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void valueChanged(ListSelectionEvent lse) {
		if (lse.getValueIsAdjusting()) return;
        
		dialog.updateButtonsState();
	}
	
}
