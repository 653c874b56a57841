/*
 * Builds a popup with a title item and one radio item per language, and shows it on a single
 * click. While building it, it preselects the stored input language, or English when none is
 * stored, and writes that choice into the frame's inputLanguage. Each item's
 * LanguageMenuItemListener changes the choice later.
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

import com.dalrivex.db.DbProperties;
import com.dalrivex.icons.Language;

final class KeywordsPopupMenu extends MouseAdapter {
    /**
     * Package-visible so LanguageMenuItemListener can update the frame's inputLanguage and
     * language label.
     */
    final ManageMetadataFrame dialog;
    private JPopupMenu popupMenu = null;

    public KeywordsPopupMenu(ManageMetadataFrame dialog, String title) {
        super();
        this.dialog = dialog;
        this.popupMenu = new JPopupMenu();
        new PopupMenuStyler(popupMenu);

        // menu item title
        this.popupMenu.add(new JMenuItem(title));
        this.popupMenu.addSeparator();

        // add supported languages
        ButtonGroup filterGroup = new ButtonGroup();
        JMenuItem menuItem = null;
        String currentLang = DbProperties.get("Keywords.InputLanguage");

        // The ButtonGroup keeps one item selected at a time; a stored name that matches no
        // language leaves none selected and inputLanguage unchanged.
        for (Language lang : (TreeSet<Language>) Language.getAllLanguages()) {
            String langName = lang.getName();
            menuItem = new JRadioButtonMenuItem(langName);
            if (currentLang != null) {
                if (currentLang.equals(langName)) {
                    menuItem.setSelected(true);
                    dialog.inputLanguage = langName;
                }
            } else if (langName.equals("English")) {
                menuItem.setSelected(true);
                dialog.inputLanguage = langName;
            }

            menuItem.addActionListener(new LanguageMenuItemListener(this));
            filterGroup.add(menuItem);
            this.popupMenu.add(menuItem);
        }

        this.popupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
        // A double click first delivers a count of 1, so the menu shows on its first click; the
        // second event, with count 2, is ignored.
        if (e.getClickCount() == 1) {
            popupMenu.show((Component)e.getSource(), e.getX(), e.getY());
        }
    }

    public void mouseReleased(MouseEvent e) {
    }
}

// end of KeywordsPopupMenu.java
