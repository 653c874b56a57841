/*
 * On a tree selection change, passes the last node of the new path to the main frame as the
 * selected directory, then refreshes which editors are enabled.
 */
package com.dalrivex.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.dalrivex.database.TreeNodeItem;

final class TreeSelectionHandler implements TreeSelectionListener {
	private MainFrame owner;
	TreeSelectionHandler(MainFrame mainFrame) {
		owner = mainFrame;
	}

	public final void valueChanged(TreeSelectionEvent e) {
		TreeNodeItem node = (TreeNodeItem) e.getPath().getLastPathComponent();
		MainFrame.setSelectedDir(owner, node);
		owner.updateEditorsEnabled();
	}
}
