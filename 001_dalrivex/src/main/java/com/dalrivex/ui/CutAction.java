/*
 * Swing "Cut" action that moves one text component's selected text to the clipboard, and is
 * enabled only while that component is editable, enabled and has a selection.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class CutAction extends AbstractAction
{
	 private JTextComponent editor;

	 public CutAction( TextEditPopupMenu menu, JTextComponent editor ) { super( "Cut" ); this.editor = editor; }

     @Override
	public final boolean isEnabled()
     {
          // getSelectedText returns null when nothing is selected, so an empty selection leaves
          // the action disabled.
          return editor.isEditable() && editor.isEnabled()
               && editor.getSelectedText() != null;
     }

     public final void actionPerformed( ActionEvent e ) { editor.cut(); }
}
