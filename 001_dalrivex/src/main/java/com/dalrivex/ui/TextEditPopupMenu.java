/*
 * Context menu of edit commands for one text component: Cut, Copy, Paste, a separator, then Select
 * All and Clear All. The items exist only after buildItems runs. Each item is tied to an action
 * for the same component and shows a Ctrl shortcut, except Clear All, which uses Delete.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class TextEditPopupMenu extends JPopupMenu {
    private JTextComponent textComponent = null;

    TextEditPopupMenu(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    /**
     * Each call appends a full new set of items, so it should run once per menu.
     */
    public final void buildItems() {
        // add(Action) already creates and appends the item; the later add of the same item moves
        // it to the end, so the menu holds one entry for each command.
        JMenuItem cutItem = add(new CutAction(this, textComponent));
        cutItem.setName("Cut");
        cutItem.setMnemonic(KeyEvent.VK_X);
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,
                               ActionEvent.CTRL_MASK));
        add(cutItem);

        JMenuItem copyItem = add(new CopyAction(this, textComponent));
        copyItem.setName("Copy");
        copyItem.setMnemonic(KeyEvent.VK_C);
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                                ActionEvent.CTRL_MASK));
        add(copyItem);

        JMenuItem pasteItem = add(new PasteAction(this, textComponent));
        pasteItem.setName("Paste");
        pasteItem.setMnemonic(KeyEvent.VK_V);
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                                 ActionEvent.CTRL_MASK));
        add(pasteItem);
        addSeparator();

        JMenuItem selectAllItem = add(new SelectAllAction(this, textComponent));
        selectAllItem.setName("Select All");
        selectAllItem.setMnemonic(KeyEvent.VK_A);
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                                     ActionEvent.CTRL_MASK));
        add(selectAllItem);

        JMenuItem clearItem = add(new ClearAllAction(this, textComponent));
        clearItem.setName("Clear All");
        clearItem.setMnemonic(KeyEvent.VK_DELETE);
        // Delete with no modifier is shown as the shortcut for Clear All.
        clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        add(clearItem);
    }
}
