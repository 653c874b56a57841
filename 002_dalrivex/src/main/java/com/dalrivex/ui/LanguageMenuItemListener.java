/*
 * Applies a chosen input language: stores its name in the frame and in the Keywords.InputLanguage
 * property, then shows a short uppercase code in the frame's language label.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButtonMenuItem;

import com.dalrivex.db.DbProperties;
import com.dalrivex.icons.Language;

final class LanguageMenuItemListener implements ActionListener {
	private KeywordsPopupMenu menu;

    LanguageMenuItemListener(KeywordsPopupMenu menu) {
		this.menu = menu;
	}

	public final void actionPerformed(ActionEvent e) {
        JRadioButtonMenuItem menuItem = (JRadioButtonMenuItem)e.getSource();
        menu.dialog.inputLanguage = menuItem.getText();
        DbProperties.set("Keywords.InputLanguage", menu.dialog.inputLanguage);

        String lang = Language.findByName(menu.dialog.inputLanguage).getCode().toUpperCase();
        // Longer codes keep the two characters before the last one, so ABCD gives BC and ABC gives
        // AB; two-letter codes pass unchanged.
        if (lang.length() > 2) {
            lang = lang.substring(lang.length() - 3, lang.length() - 1);
        }

        menu.dialog.getLanguageLabel().setText(lang);
    }
}

// end of LanguageMenuItemListener.java
