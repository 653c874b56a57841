package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

/**
 * Shows popup context menu for a text component.
 */
public final class TextPopupListener extends MouseAdapter {

    /**
     * Reference to the source of popup.
     */
    private JTextComponent textComponent = null;
 
    /**
     * Creates a new listener.
     * 
     * @param textComponent Reference to the text component
     *        where popup menu should be shown.
     */
    TextPopupListener(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }
    
    public final void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }
    
    public final void mouseClicked(MouseEvent e) {
        // Skip this event
    }
    
    public final void mouseReleased(MouseEvent e) {

        // The popup trigger is checked on press and on release, since platforms differ.
        if (e.isPopupTrigger()) {
            // Create a new menu and display it next to the mouse pointer
            TextContextMenu menu = new TextContextMenu(textComponent);
            // A fresh menu is built for every popup, so it always reflects the current state of
            // this text component.
            menu.buildMenu();
            // The coordinates are relative to the text component, so the menu opens at the
            // pointer.
            menu.show(textComponent, e.getX(), e.getY());
        }
    }    
}
