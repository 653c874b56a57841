/*
 * Empties the keyword text pane of the owner's frame, then recounts keywords so the displayed
 * count matches the now-empty text.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearSearchListener implements ActionListener {
	
	private KeywordPopupListener owner;

	ClearSearchListener(KeywordPopupListener owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.parentFrame.getKeywordsPane().setText("");
		owner.parentFrame.updateKeywordCount();
	}
}
