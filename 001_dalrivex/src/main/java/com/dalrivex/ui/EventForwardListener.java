package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EventForwardListener implements ActionListener {
	private MetadataExportDialog parentFrame;

	EventForwardListener(MetadataExportDialog dlg) {
		parentFrame = dlg;
	}
	
	/**
	 * Passes the event on unchanged to the dialog's startExport.
	 */
	public final void actionPerformed(ActionEvent evt) {
		MetadataExportDialog.startExport(parentFrame, evt);
	}
}
