/*
 * Swing action labelled "Select All" that selects the whole text of its text component.
 */
package com.dalrivex.ui;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class SelectAllAction extends AbstractAction {

    private JTextComponent textComponent;

    public SelectAllAction( TextContextMenu owner, JTextComponent textComponent ) {
	super("Select All");
	this.textComponent=textComponent;
    }

    @Override
    public final void actionPerformed( java.awt.event.ActionEvent event ) {
	textComponent.selectAll();
    }

    @Override
    public final boolean isEnabled() {
	// Needs the component to be enabled and to hold at least one character; editability does not
	// matter, because selecting changes no text.
	return(textComponent.isEnabled() && textComponent.getText()!=null && textComponent.getText().length()>0);
    }

}
