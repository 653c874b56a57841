package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Handles pressing ENTER key in the suggest text field.
 */
final class SuggestEnterKeyListener implements KeyListener {

    /**
     * Reference to the manage keywords frame.
     */
    private ManageMetadataFrame holder = null;
    
	/**
	 * Listener that handles pressing ENTER key in the suggest text field.
	 * 
	 * @param holder Reference to the manage keywords frame.
	 */
	SuggestEnterKeyListener(ManageMetadataFrame holder) {
        this.holder = holder;
    }
    
    public final void keyTyped(KeyEvent e) {
        // Skip this event
    }
    
    public final void keyPressed(KeyEvent e) {
        // Skip this event
    }
    
    /**
     * Only the key release is handled, so one Enter press triggers one suggestion.
     */
    public final void keyReleased(KeyEvent e) {

        // Pressing ENTER key means we need to suggest keywords
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // doClick() goes through the button's own listeners, so Enter behaves exactly like a
            // click.
            holder.getSuggestButton().doClick();
        }
    }
}
