/*
 * Hides the metadata dialog when its action fires. setVisible(false) does not dispose it, so the
 * same instance can be shown again.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	CloseDialogListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
			dialog.setVisible(false);
	}
}
