/*
 * Asks for suggestions for a chosen keyword by writing it into the dialog's suggest field and
 * clicking the suggest button, so the request takes that button's usual path.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchKeywordListener implements ActionListener {
	private String text;
	private KeywordListPopupHandler owner;
	
	SearchKeywordListener(KeywordListPopupHandler owner, String selectedKeyword) {
    	this.owner = owner;
    	this.text = selectedKeyword;
    }

	@Override
	public final void actionPerformed(ActionEvent ae) {
        owner.dialog.getSuggestInputField().setText(text);
        owner.dialog.getSuggestButton().doClick();
	}
}
