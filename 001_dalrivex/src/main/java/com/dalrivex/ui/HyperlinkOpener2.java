/*
 * Opens activated hyperlinks through Util.openUrl; if that throws, it logs the failure and shows
 * an error over the unlock dialog.
 */
package com.dalrivex.ui;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.dalrivex.util.Util;

final class HyperlinkOpener2 implements HyperlinkListener {
	
	private UnlockDialog dialog;
	
	HyperlinkOpener2(UnlockDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void hyperlinkUpdate(HyperlinkEvent event) {
		// Hover enter and exit events are ignored; only activation opens the link.
		if(HyperlinkEvent.EventType.ACTIVATED.equals(event.getEventType())) {
			try 
			{
				String url = event.getURL().toString();
				Util.openUrl(url);
			} catch (Exception e) {
				String message = "Failed to open URL: " + event.getURL();
				UnlockDialog.logger.error(message, e);
				DialogUtils.showError(dialog, message);
			}
		}
	}
	
}
