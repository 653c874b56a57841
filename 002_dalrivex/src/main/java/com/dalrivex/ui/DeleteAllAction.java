/*
 * Popup action that passes a null list to unselectFiles, so every file of the strip's site is
 * dropped.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeleteAllAction implements ActionListener {
	private QueueMouseAdapter mouseHandler = null;
	DeleteAllAction(QueueMouseAdapter handler)
	{
		super();
		mouseHandler = handler;
	}
	public final void actionPerformed(ActionEvent e) {
		mouseHandler.unselectFiles(null, mouseHandler.siteName);
	}
}
