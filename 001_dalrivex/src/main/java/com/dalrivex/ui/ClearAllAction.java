/*
 * Popup-menu action that empties a text component and is enabled only while that component is
 * enabled and holds text.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

public final class ClearAllAction extends AbstractAction {
	
	private JTextComponent textComponent;

	public ClearAllAction(TextEditPopupMenu menu, JTextComponent textComponent) {
		super("Clear All");
		this.textComponent = textComponent;
	}
	
	public final void actionPerformed(ActionEvent event) {
		textComponent.setText("");
	}
	
	public final boolean isEnabled() {
		// Checked on every isEnabled call rather than through the stored enabled flag, so an empty
		// field gives false.
		if (this.textComponent.isEnabled() && this.textComponent.getText() != null && this.textComponent.getText().length() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
