package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Acts only when Enter is released. It clicks the panel's search button, so the same action runs
 * as a mouse click.
 */
final class EnterKeyListener implements KeyListener {

	/**
	 * @param fileListPanel
	 */
	EnterKeyListener(FileListPanel fileListPanel) {
		this.searchPanel = fileListPanel;
	}
	
	private FileListPanel searchPanel;

	public final void keyTyped(KeyEvent e) {}

	public final void keyPressed(KeyEvent e) {}
	
	/**
	 * check for press on enter, if found - emulates the click on the search button
	 * param e
	 */
	public final void keyReleased(KeyEvent e) {
		/* look if this is an enter key */
		if (e.getKeyCode() != KeyEvent.VK_ENTER) return;
		searchPanel.getAddButton().doClick();
	}

}
