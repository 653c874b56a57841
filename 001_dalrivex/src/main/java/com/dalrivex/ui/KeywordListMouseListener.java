/*
 * Mouse handling for a keyword list in a FileListPanel. Press, release and a single left click
 * each test for the popup trigger, because platforms raise it at different points. When the
 * trigger fires, a new context menu is built each time. Items for one keyword (suggest, move to
 * top or bottom, delete, delete all) appear only when the list has an entry under the pointer;
 * import, export and extract items always appear. A plain single left click on a keyword, when the
 * panel's input language is not English, starts a ListItemPopup with that keyword, English and the
 * input language. The import and export listeners are created once and shared by every menu.
 */
package com.dalrivex.ui;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

final class KeywordListMouseListener extends MouseAdapter {
    JList                 list         = null;
    private KeywordListCallback  importAction = null;
    private ListModelCursor exportAction = null;
    final FileListPanel   owner;

    KeywordListMouseListener(FileListPanel owner, JList list) {
        super();
        this.owner = owner;
        this.list = list;
        // Created once here and attached to every menu that is built, so they keep their state
        // from one menu to the next.
        importAction = new KeywordListCallback(owner, list);
        exportAction = new ListModelCursor(owner, list);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        int clickCount = e.getClickCount();

        // Only single clicks of the left button are handled; double clicks and other buttons do
        // nothing.
        if (clickCount == 1 && e.getButton() == MouseEvent.BUTTON1) {
            // Try a popup menu
            if (showPopupMenu(e)) {
                return;
            }

            // English input needs no ListItemPopup, so the click ends without one.
            if (!owner.inputLanguage.equals("English")) {
                int index =
                    list.locationToIndex(new Point(e.getX(), e.getY()));

                // locationToIndex returns the nearest cell, so -1 comes only from an empty list.
                if (index == -1) {
                    return;
                }

                String selectedKeyword = (String) list.getModel().getElementAt(index);

                ListItemPopup popup =
                    new ListItemPopup(this, selectedKeyword, "English",
                                      owner.inputLanguage, e);
                popup.execute();
            }

            return;
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    /**
     * Show a popup menu for the list component.
     */
    private boolean showPopupMenu(MouseEvent e) {
        // Returning false lets mouseClicked go on to its own handling.
        if (!e.isPopupTrigger()) {
            return false;
        }

        // A right click below the last keyword still gives the last index; only an empty list
        // gives -1, and then the menu holds just import, export and extract.
        int index = list.locationToIndex(new Point(e.getX(), e.getY()));

        // Create the popup menu
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setBorder(new BevelBorder(BevelBorder.RAISED));

        // Do a "suggest more keywords matching <keyword>" item.
        if (index != -1) {
            String selectedKeyword = (String) list.getModel().getElementAt(index);
            JMenuItem suggestMore =
                new JMenuItem("Suggest more keywords matching \"" + selectedKeyword +
                              "\"");
            suggestMore.setMnemonic(KeyEvent.VK_G);
            suggestMore.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G,
                                       ActionEvent.ALT_MASK));
            suggestMore.addActionListener(new SetTextAndClickListener(this,
                                          selectedKeyword));
            popupMenu.add(suggestMore);
            popupMenu.addSeparator();

            // Add an item to move the item to the top of the list.
            JMenuItem moveToTop = new JMenuItem("Move to top");
            moveToTop.setMnemonic(KeyEvent.VK_T);
            KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_T,
                                  ActionEvent.ALT_MASK);
            moveToTop.setAccelerator(keyStroke);
            // Disabled for the first entry, which is already at the top.
            moveToTop.setEnabled(index != 0);
            moveToTop.addActionListener(new MoveToTopAction(this, selectedKeyword));
            popupMenu.add(moveToTop);

            // Do a move to bottom item.
            JMenuItem moveToBottom = new JMenuItem("Move to bottom");
            moveToBottom.setMnemonic(KeyEvent.VK_B);
            KeyStroke moveKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B,
                                      ActionEvent.ALT_MASK);
            moveToBottom.setAccelerator(moveKeyStroke);
            // Disabled for the last entry; with 5 keywords that is index 4. With a single keyword
            // both move items are disabled.
            moveToBottom.setEnabled(index != (list.getModel().getSize() - 1));
            moveToBottom.addActionListener(new MoveElementToEndListener(this,
                                           selectedKeyword));
            popupMenu.add(moveToBottom);
            popupMenu.addSeparator();

            JMenuItem deleteMenuItem = new JMenuItem("Delete");
            deleteMenuItem.setMnemonic(KeyEvent.VK_DELETE);
            deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                          0));
            // Delete captures the index, while the move and suggest items capture the keyword
            // text.
            deleteMenuItem.addActionListener(new DeleteKeywordAction(this, index));
            popupMenu.add(deleteMenuItem);

            // Do a clear all item.
            JMenuItem clearAllM = new JMenuItem("Delete All");
            clearAllM.addActionListener(new ClearKeywordsListener(this));
            popupMenu.add(clearAllM);
            popupMenu.addSeparator();
        }

        // The import action
        JMenuItem importItem = new JMenuItem("Import keywords from file");
        importItem.setMnemonic(KeyEvent.VK_I);
        importItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
                                  ActionEvent.ALT_MASK));
        importItem.addActionListener(importAction);
        popupMenu.add(importItem);

        // The export action
        JMenuItem exportItem = new JMenuItem("Export keywords to file");
        exportItem.setMnemonic(KeyEvent.VK_E);
        exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                                  ActionEvent.ALT_MASK));
        exportItem.addActionListener(exportAction);
        // Export is offered only when the list has at least one keyword.
        exportItem.setEnabled(list.getModel().getSize() != 0);
        popupMenu.add(exportItem);
        popupMenu.addSeparator();

        // The extract keywords action
        JMenuItem extractItem = new JMenuItem("Extract keywords from image");
        extractItem.setMnemonic(KeyEvent.VK_X);
        extractItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                                   ActionEvent.ALT_MASK));
        extractItem.addActionListener(new FileImportCallback(this));
        popupMenu.add(extractItem);

        // Show the popup menu.
        popupMenu.show(list, e.getX(), e.getY());
        // True tells mouseClicked that the menu was shown and it must do nothing more.
        return true;
    }
}
