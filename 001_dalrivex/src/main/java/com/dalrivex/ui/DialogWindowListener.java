/*
 * Links the folder upload dialog's window events to the dialog: closing the window calls its close
 * method, and minimizing or restoring the window hides or shows its controller along with it.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogWindowListener extends WindowAdapter {

	DialogWindowListener(FolderUploadDialog dlg) {
		super();
		this.searchDialog = dlg;
	}
	
	private FolderUploadDialog searchDialog;
	
	/* window listeners */
	@Override
	public final void windowClosing(WindowEvent e) {
		this.searchDialog.close();
	}

	@Override
	public final void windowIconified(WindowEvent e) {
		// The controller stays hidden while the dialog is minimized.
		this.searchDialog.getController().setVisible(false);
	}
    
    @Override
    public final void windowDeiconified(WindowEvent e) {
        this.searchDialog.getController().setVisible(true);
        this.searchDialog.setVisible(true);
	}

}
