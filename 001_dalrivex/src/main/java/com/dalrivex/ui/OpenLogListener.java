/*
 * Passes the log file URL to Util.openUrl, and turns any exception from that call into a log entry
 * and a message dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.util.Resources;
import com.dalrivex.util.Util;

/**
 * Help > Open log: opens the log file in the web browser.
 */
final class OpenLogListener implements ActionListener {
	private MainFrame mainFrame;

	OpenLogListener(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	public final void actionPerformed(ActionEvent event) {
		try {
			Util.openUrl(Resources.logFileUrl());
		} catch (Exception e) {
			// The same text heads both the log entry and the dialog, where the exception's own
			// message follows on a new line.
			String message = "Can not launch web browser to view the log file";
			MainFrame.log.error(message, e);
			DialogUtils.showMessage(mainFrame, message + '\n' + e.getMessage(), "Can not open log viewer");
		}
	}
}
