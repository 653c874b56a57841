/*
 * Closes the preferences dialog on Cancel by hiding it.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener2 implements ActionListener {
	private PreferencesDialog dialog = null;
	
	CancelActionListener2(PreferencesDialog aDialog) {
		dialog = aDialog;
	}
	
	public final void actionPerformed(final ActionEvent aEvent) {
		// Only hides the dialog; nothing is written to DbProperties.
		dialog.setVisible(false);
	}
}
