/*
 * Starts a background TranslationTask for the text in the panel's add-keyword field using the
 * panel's input language, then clears the field.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener2 implements ActionListener {

	private FileListPanel owner;
	
	SearchActionListener2(FileListPanel owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		new TranslationTask(owner, owner.getAddKeywordField().getText(), owner.inputLanguage).execute();
		// The task already holds the text as a string, so clearing the field does not affect it.
		owner.getAddKeywordField().setText("");
	}
}
