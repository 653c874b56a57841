/*
 * Counts each suggestion request in a stored property, then starts a keyword suggestion worker
 * with the panel's input text and input language.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

final class SuggestionActionListener implements ActionListener {

	/**
	 * param panel
	 */
	SuggestionActionListener(FileListPanel panel) {
		this.searchPanel = panel;
	}
	
	private FileListPanel searchPanel;

	public final void actionPerformed(ActionEvent e) {
		/* update free license counter */
		int suggestions = (DbProperties.get("FreeLicense.MaxSuggestionsAllowed") == null ? 0 : Integer.parseInt(DbProperties.get("FreeLicense.MaxSuggestionsAllowed"))); 
		// A missing property counts as 0, so the first click stores 1; a stored value that is not
		// a number makes parseInt throw NumberFormatException before the worker starts.
		suggestions++;
		DbProperties.set("FreeLicense.MaxSuggestionsAllowed", Integer.toString(suggestions));
		
		/* run worker */
		KeywordSuggestionWorker worker = new KeywordSuggestionWorker(this.searchPanel, this.searchPanel.getSuggestInputField().getText(), this.searchPanel.inputLanguage);
		worker.execute();
	}
	
	

}
