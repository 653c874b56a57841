/*
 * Forwards finished list selection changes to the panel's setSelectedFile.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {
	private FileListPanel parent;

	SelectionChangeListener(FileListPanel pnl) {
		parent = pnl;
	}
	
	public final void valueChanged(ListSelectionEvent e) {
		// Intermediate events are skipped, so setSelectedFile runs once per completed change.
		if (e.getValueIsAdjusting()) {
			return;
		}
		parent.setSelectedFile();
	}
}
