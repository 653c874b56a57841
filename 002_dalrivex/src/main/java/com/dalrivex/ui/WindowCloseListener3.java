/*
 * Routes the window's close button to MainWindow.exitApplication, the same call the menu close
 * action makes.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener3 extends WindowAdapter {
	private MainWindow mainFrame;

	WindowCloseListener3(MainWindow frame) {
		mainFrame = frame;
	}

	public final void windowClosing(WindowEvent winEvt) {
		MainWindow.exitApplication(mainFrame, true);
	}
}
