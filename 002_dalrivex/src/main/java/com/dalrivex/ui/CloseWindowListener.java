/*
 * Routes the window's close box to the Cancel button, so closing asks for the same confirmation as
 * Cancel.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowListener extends WindowAdapter {
	private InstallerDialog dialog;

	CloseWindowListener(InstallerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		dialog.cancelButton.doClick();
	}
}
