/*
 * Lets the Enter key trigger the dialog's add button. The action fires on key release, and typed
 * and pressed events are ignored.
 */
package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class EnterKeyListener implements KeyListener {
	private ManageMetadataFrame dialog;
	
	EnterKeyListener (ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void keyTyped(KeyEvent e) {}
	@Override
	public final void keyPressed(KeyEvent e) {}
	@Override
	public final void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			dialog.getAddButton().doClick();
		}
	}
}
