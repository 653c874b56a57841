/*
 * Swing action labelled "Paste" that inserts the system clipboard's text into its text component,
 * enabled only when the component accepts edits and there is text to paste.
 */
package com.dalrivex.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class PasteAction extends AbstractAction {

    private JTextComponent textComponent;

    public PasteAction( TextContextMenu owner, JTextComponent textComponent ) {
	super("Paste");
	this.textComponent=textComponent;
    }

    @Override
    public final void actionPerformed( java.awt.event.ActionEvent event ) {
	textComponent.paste();
    }

    @Override
    public final boolean isEnabled() {
	if( textComponent.isEditable() && textComponent.isEnabled() ) {
	    // The clipboard is queried on every check, and content that offers no string flavor keeps
	    // the action disabled.
	    Transferable trans=Toolkit.getDefaultToolkit().getSystemClipboard().getContents( this );
	    return(trans!=null && trans.isDataFlavorSupported(DataFlavor.stringFlavor));
	} else
	    return false;
    }

}
