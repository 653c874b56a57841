package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts a background suggestion for the text in the suggest field, passing inputLanguage as the
 * target language.
 */
final class SuggestKeywordsListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	SuggestKeywordsListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
			KeywordSuggestTask task = new KeywordSuggestTask(dialog, dialog.getSuggestInputField().getText(), dialog.inputLanguage);
			task.execute();
	}
}
