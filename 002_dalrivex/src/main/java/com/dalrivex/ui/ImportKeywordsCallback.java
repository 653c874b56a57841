/*
 * Receives keywords from the list importer and appends each one to the keywords pane, skipping any
 * keyword the pane already holds. Skipped keywords are gathered during the import and reported
 * together in one message when onImportFinished runs.
 */
package com.dalrivex.ui;

import java.awt.Window;

final class ImportKeywordsCallback extends KeywordListImportAction {
	private KeywordPopupMouseListener popup = null;

	@Override
	public final String getInputLanguage() {
		return "English";
	}

	ImportKeywordsCallback(KeywordPopupMouseListener popup) {
		super();
		
		this.popup = popup;

	}

	@Override
	public final Window getOwner() {
		return popup.mainFrame;
	}

	/**
	 * Stays null until the first duplicate, so a null value at the end means nothing was skipped.
	 */
	private StringBuilder duplicates = null;
	
	@Override
	public final void onImportFinished() {
		if (duplicates != null)
			DialogUtil.showMessage(popup.mainFrame, "Following keywords already exist in the list of selected keywords and were skipped:" + duplicates.toString(), "Duplicate keywords ignored"); 

		// Reset so the next import starts with an empty report.
		duplicates = null;
	}

	@Override
	public final void addKeyword(String s) {
		if (MainWindow.containsKeyword(popup.mainFrame, s, popup.mainFrame.getKeywordsPane().getText())) {
			if (duplicates == null)
				duplicates = new StringBuilder(256*2);
			
			// Each duplicate goes on its own line of the message.
			duplicates.append("\n");
			duplicates.append(s);
			
			return;
		}

		String text = (popup.mainFrame.getKeywordsPane().getText() == null || popup.mainFrame
				.getKeywordsPane().getText().equals("")) ? s
				: "," + s;

		popup.mainFrame.getKeywordsPane().setText(
				popup.mainFrame.getKeywordsPane().getText() + text);
	}
}
