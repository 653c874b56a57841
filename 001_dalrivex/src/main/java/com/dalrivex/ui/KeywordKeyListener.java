/*
 * Recounts the main window's keywords on each key release, when the typed character is already in
 * the text; key typed and key pressed events are ignored.
 */
package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeywordKeyListener
    implements KeyListener
{

    public final void keyTyped(KeyEvent keyevent)
    {
    }

    public final void keyPressed(KeyEvent keyevent)
    {
    }

    public final void keyReleased(KeyEvent keyevent)
    {
        owner.updateKeywordCount();
    }

    KeywordKeyListener(MainFrame owner)
    {
        this.owner = owner;
    }

    private MainFrame owner;
}
