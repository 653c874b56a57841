/*
 * Passes the suggested list and the selected list, in that order, to the dialog's mergeLists when
 * the merge action fires.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MergeListsListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	MergeListsListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
		dialog.mergeLists(dialog.getSuggestedList(), dialog.getSelectedList());
	}
}
