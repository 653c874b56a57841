/*
 * Swing action that copies a text component's selection to the clipboard. Its enabled state is
 * recomputed on every query, so menus offer it only while the component is enabled and has
 * selected text.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class CopyAction extends AbstractAction {

    private JTextComponent textComponent = null;

    public CopyAction( TextEditPopupMenu parent, JTextComponent textComponent ) {
        super( "Copy" );
        this.textComponent = textComponent;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed( ActionEvent e ) {
            textComponent.copy();
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public final boolean isEnabled() {
    	
    	// getSelectedText returns null when nothing is selected, which disables the action.
    	if ( textComponent.isEnabled() && textComponent.getSelectedText() != null ) {
    		return true;
    	} else {
    		return false;
    	}
    }
}
