/*
 * Keeps the installer dialog's Install button enabled exactly while the licence checkbox is
 * ticked, re-reading the checkbox on each click.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptCheckBoxListener implements ActionListener {
	private InstallerDialog dialog;

	AcceptCheckBoxListener(InstallerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		dialog.installButton.setEnabled(dialog.acceptCheckBox
				.isSelected());
	}
}
