/*
 * Supplies the keywords pane's contents to the keyword export. beginExport splits the pane text
 * into a list and resets the cursor, keywordCount reports the list's size, and nextKeyword hands
 * out entries in order.
 */
package com.dalrivex.ui;

import java.awt.Window;
import java.util.List;

import com.dalrivex.exif.ImageFile;

final class ExportKeywordsCallback extends KeywordExportAction {

	private KeywordPopupMouseListener popup = null;

	private List keywords = null;

	ExportKeywordsCallback(KeywordPopupMouseListener popup) {
		super();
		
		this.popup = popup;
	}

	@Override
	public final Window getOwner() {
		return popup.mainFrame;
	}

	private int index = -1;

	@Override
	public final String nextKeyword() {
		// Returns the entry at the cursor, then advances it, so after beginExport the first call
		// returns entry 0. Calling it before beginExport fails because the list is still null.
		return (String) keywords.get(index++);
	}

	@Override
	public final int keywordCount() {
		return keywords == null ? 0 : keywords.size();
	}

	@Override
	public final void endExport() {
		index = 0;
	}

	@Override
	public final void beginExport() {
		index = 0;

		keywords = ImageFile.splitKeywords(popup.mainFrame.getKeywordsPane().getText());
	}
}
