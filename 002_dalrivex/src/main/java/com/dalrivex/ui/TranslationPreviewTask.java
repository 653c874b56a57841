/*
 * Translation task whose result is displayed, not inserted. The first translated term appears as a
 * one-item popup on the owner's list, at the point of the click that started the task.
 */
package com.dalrivex.ui;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class TranslationPreviewTask extends KeywordTranslationTask {
	private MouseEvent event;
    private KeywordListPopupHandler owner;

    TranslationPreviewTask(KeywordListPopupHandler owner, String keyword, String originalLanguage, String targetLanguage, MouseEvent event) {
    	super(owner.dialog, keyword, originalLanguage, targetLanguage);
    	this.owner = owner;
    	this.event = event;
    }
    
	@Override
	public final void showResults() {
		// Nothing is shown when results are null or empty, or when the first entry is null or
		// empty; any later entries are never shown.
		if (results != null && results.size() > 0 && results.get(0) != null && results.get(0).length() > 0) {
	        JPopupMenu popupMenu = new JPopupMenu();
	        JMenuItem item = new JMenuItem(results.get(0));
	        popupMenu.add(item);
	        popupMenu.show(owner.list, event.getX(), event.getY());
		}
	}
}
