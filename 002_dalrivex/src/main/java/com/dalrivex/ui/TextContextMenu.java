/*
 * Popup menu of Cut, Copy, Paste, Select All and Clear All actions bound to one text component.
 * The constructor adds nothing, so buildMenu must be called once before showing the menu; a second
 * call adds every item again. Each item gets a name, a mnemonic and an accelerator hint, with a
 * separator before Select All.
 */
package com.dalrivex.ui;

import java.awt.Event;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public final class TextContextMenu extends JPopupMenu {
	private JTextComponent textComponent = null;

	TextContextMenu(JTextComponent aComponent) {
		textComponent = aComponent;
	}

	public final void buildMenu() {
		JMenuItem installedAction = null;
		// Cut
		installedAction = this.add(new CutAction(this, textComponent));
		installedAction.setName("Cut");
		installedAction.setMnemonic(KeyEvent.VK_X);
		installedAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
		this.add(installedAction);
		// Copy
		installedAction = this.add(new CopyAction(this, textComponent));
		installedAction.setName("Copy");
		installedAction.setMnemonic(KeyEvent.VK_C);
		installedAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
		this.add(installedAction);
		// Paste
		installedAction = this.add(new PasteAction(this, textComponent));
		installedAction.setName("Paste");
		installedAction.setMnemonic(KeyEvent.VK_V);
		installedAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
		this.add(installedAction);
		// separator
		this.addSeparator();
		// SelectAll
		installedAction = this.add(new SelectAllAction(this, textComponent));
		installedAction.setName("Select All");
		installedAction.setMnemonic(KeyEvent.VK_A);
		installedAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
		this.add(installedAction);
		
		// ClearText
		installedAction = this.add(new ClearTextAction(this, textComponent));
		installedAction.setName("Clear All");
		installedAction.setMnemonic(KeyEvent.VK_DELETE);
		// Delete has no modifier, unlike the Ctrl combinations above.
		installedAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		this.add(installedAction);
	}
}
