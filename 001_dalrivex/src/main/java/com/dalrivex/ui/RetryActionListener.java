/*
 * Reruns the owning dialog's search, using the query and filter that dialog holds at the moment of
 * the click.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RetryActionListener implements ActionListener {
	private FileSearchDialog owner;
	RetryActionListener(FileSearchDialog searchPanel) {
		owner = searchPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.search(owner.getQuery(), owner.getFilter());
	}
}
