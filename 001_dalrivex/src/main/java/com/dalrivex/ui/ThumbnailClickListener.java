/*
 * On each action, calls QueueListMouseHandler.removeFromQueue with the handler and its items and
 * updateUploadStatus fields, as they are at the moment of the click.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailClickListener implements ActionListener {
	private QueueListMouseHandler owner;
	ThumbnailClickListener(QueueListMouseHandler queueListMouseHandler) {
		owner = queueListMouseHandler;
	}

	public final void actionPerformed(ActionEvent e) {
		QueueListMouseHandler.removeFromQueue(owner, owner.items, owner.updateUploadStatus);
	}
}
