/*
 * Builds a popup menu with a title item, a separator and one radio item per language in sorted
 * order, and shows it at the pointer on any single click. The constructor also picks the starting
 * language: the one saved under Keywords.InputLanguage, or English when none is saved. It marks
 * that item and writes the name to the owner's inputLanguage. A saved name that matches no
 * language leaves every item unmarked and inputLanguage as it was.
 */
package com.dalrivex.ui;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.BevelBorder;

import com.dalrivex.database.DbProperties;
import com.dalrivex.util.Language;

final class LanguageMenuMouseListener extends MouseAdapter {
    private JPopupMenu  popupMenu = null;
    final FileListPanel owner;

    public LanguageMenuMouseListener(FileListPanel owner, String dialogTitle) {
        super();
        this.owner = owner;
        popupMenu = new JPopupMenu();
        // The title is an ordinary item with no listener, so choosing it does nothing.
        JMenuItem languageLabel = new JMenuItem(dialogTitle);
        popupMenu.add(languageLabel);
        popupMenu.addSeparator();
        // The group makes the language items mutually exclusive.
        ButtonGroup langButtons = new ButtonGroup();

        String savedLang = DbProperties.get("Keywords.InputLanguage");
        // The cast needs sortedLanguages to return a TreeSet, or a ClassCastException is thrown.
        TreeSet<Language> sorted = (TreeSet<Language>) Language.sortedLanguages();

        for (Language language : sorted) {
            JMenuItem langItem = null;
            String langName = language.getName();
            langItem = new JRadioButtonMenuItem(langName);

            if (savedLang != null) {
                if (savedLang.equals(langName)) {
                    langItem.setSelected(true);
                    owner.inputLanguage = langName;
                }
            } else {
                if (langName.equals("English")) {
                    langItem.setSelected(true);
                    owner.inputLanguage = langName;
                }
            }

            // Each item gets its own InputLanguageAction built on this listener.
            langItem.addActionListener(new InputLanguageAction(this));
            langButtons.add(langItem);
            popupMenu.add(langItem);
        }

        popupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    @Override
    public final void mousePressed(MouseEvent e) {
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Any mouse button counts; only the click count is checked.
        if (e.getClickCount() == 1) {
            popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
    }
}
