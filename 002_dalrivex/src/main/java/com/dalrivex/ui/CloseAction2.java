/*
 * Menu action that exits through MainWindow.exitApplication with the same arguments the
 * window-closing listener uses.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction2 implements ActionListener {
	private MainWindow mainFrame;

	CloseAction2(MainWindow frame) {
		mainFrame = frame;
	}

	public final void actionPerformed(ActionEvent ae) {
		MainWindow.exitApplication(mainFrame, true);
	}
}
