/*
 * Swing action labelled "Cut" that moves the selected text of its text component to the clipboard.
 */
package com.dalrivex.ui;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class CutAction extends AbstractAction {

    private JTextComponent textComponent;

    public CutAction( TextContextMenu owner, JTextComponent textComponent ) {
	super("Cut");
	this.textComponent=textComponent;
    }

    @Override
    public final void actionPerformed( java.awt.event.ActionEvent event ) {
	textComponent.cut();
    }

    @Override
    public final boolean isEnabled() {
	// Unlike copy, this also needs the component to be editable, because cutting removes the
	// selection from the text.
	return(textComponent.isEditable() && textComponent.isEnabled() && textComponent.getSelectedText()!=null);
    }

}
