/*
 * Swing action labelled "Copy" that copies the selected text of its text component to the
 * clipboard.
 */
package com.dalrivex.ui;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class CopyAction extends AbstractAction {

    private JTextComponent textComponent;

    public CopyAction( TextContextMenu owner, JTextComponent textComponent ) {
	super("Copy");
	this.textComponent=textComponent;
    }

    @Override
    public final void actionPerformed( java.awt.event.ActionEvent event ) {
	textComponent.copy();
    }

    @Override
    public final boolean isEnabled() {
	// This is worked out on each call rather than stored, so it is true only while the component
	// is enabled and has a selection.
	return(textComponent.isEnabled() && textComponent.getSelectedText()!=null);
    }

}
