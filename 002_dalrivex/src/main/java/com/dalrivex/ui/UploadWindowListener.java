/*
 * Routes the upload dialog's window events: the close box calls close(), needed because the dialog
 * does nothing on close by itself, and iconify events hide or reshow the main window along with
 * it.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class UploadWindowListener extends WindowAdapter {

	private UploadDialog dialog = null;

	UploadWindowListener(UploadDialog dlg) {
		super();
		dialog = dlg;
	}

	@Override
	public final void windowClosing(WindowEvent we) {
		dialog.close();
	}
	@Override
	public final void windowIconified(WindowEvent we) {
		// Minimizing the dialog hides the main window too; restoring shows both again.
		dialog.getMainWindow().setVisible(false);
	}
	@Override
	public final void windowDeiconified(WindowEvent we) {
		dialog.getMainWindow().setVisible(true);
		dialog.setVisible(true);
	}

}
