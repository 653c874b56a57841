/*
 * Empties the keywords pane from the popup's clear item, then refreshes the keyword count.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearKeywordsAction implements ActionListener {
	private KeywordPopupMouseListener popup;

	ClearKeywordsAction(KeywordPopupMouseListener popup) {
		this.popup = popup;
	}

	public final void actionPerformed(ActionEvent ev) {
		popup.mainFrame.getKeywordsPane().setText("");
		
		// setText raises no key events, so the count is refreshed directly.
		popup.mainFrame.updateKeywordCount();
	}
}
