/*
 * Translates a keyword list item and shows the first result in a popup at the mouse position of
 * the event that started it. Nothing is shown when the results are null or empty, or when the
 * first result is null or an empty string.
 */
package com.dalrivex.ui;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ListItemPopup extends TranslationTask
{
    @Override
    public final void showResults()
    {
        if(results != null && results.size() > 0 && results.get(0) != null && ((String)results.get(0)).length() > 0)
        {
            JPopupMenu popup = new JPopupMenu();
            popup.add(new JMenuItem((String)results.get(0)));
            popup.show(owner.list, event.getX(), event.getY());
        }
    }

    ListItemPopup(KeywordListMouseListener owner, String text, String xlate, String srcLang, MouseEvent event)
    {
        super(owner.owner, text, xlate, srcLang);
        this.owner = owner;
        this.event = event;
    }

    private MouseEvent event;
    private KeywordListMouseListener owner;
}
