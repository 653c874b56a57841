package com.dalrivex.ui;

import java.awt.Component;

/**
 * Shows a message dialog when run; queued on the event dispatch thread by
 * DialogUtils.showMessageLater.
 */
final class MessageDialogTask implements Runnable {
	private Component parent;
	private String message;
	private String title;

	MessageDialogTask(Component parent, String message, String title) {
		this.parent = parent;
		this.message = message;
		this.title = title;
	}

	public final void run() {
		DialogUtils.showMessage(parent, message, title);
	}
}
