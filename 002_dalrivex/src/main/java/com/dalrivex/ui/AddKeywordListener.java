/*
 * Starts a background translation of the add-keyword field's text, tagged with the dialog's input
 * language. The field is cleared right after, because its text was already read into the task.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddKeywordListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	AddKeywordListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
			KeywordTranslationTask task = new KeywordTranslationTask(dialog, dialog.getAddKeywordField().getText(), dialog.inputLanguage);
			task.execute();
			dialog.getAddKeywordField().setText("");
	}
}
