/*
 * Opens the default mail client with a support message whose subject carries the stored Client.Id.
 * A failure is logged and shown to the user in a message dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Util;

final class SupportLinkListener implements ActionListener {
	private MainFrame parentFrame;
	
	SupportLinkListener(MainFrame keywordsFrame) {
		parentFrame = keywordsFrame;
	}
	
	public final void actionPerformed(ActionEvent evt) {
			try {
				// DbProperties.get("Client.Id") is appended as-is after the URL-encoded part of
				// the subject.
				Util.openUrl("mailto:support@stockapp.example?subject=Support%20request%20cid=" + 
						DbProperties.get("Client.Id"));
			} catch (Exception e) {
				String message = "Can not launch web browser";
				MainFrame.log.error(message, e);
				DialogUtils.showMessage(parentFrame, message + '\n' + e.getMessage(), "Can not open web browser");
			}
	}
}
