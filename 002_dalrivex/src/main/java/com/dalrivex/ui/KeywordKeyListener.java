/*
 * Recomputes the main window's keyword count whenever a key is released; pressed and typed events
 * are ignored.
 */
package com.dalrivex.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeywordKeyListener implements KeyListener {
	private MainWindow mainFrame;

	KeywordKeyListener(MainWindow frame) {
		mainFrame = frame;
	}

	public final void keyTyped(KeyEvent ke) {
	}

	public final void keyPressed(KeyEvent ke) {
	}

	public final void keyReleased(KeyEvent ke) {
		mainFrame.updateKeywordCount();
	}
}
