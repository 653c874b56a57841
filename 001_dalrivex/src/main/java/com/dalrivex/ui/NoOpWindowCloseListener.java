/*
 * Window listener whose windowClosing does nothing; the RegisterDialog argument is not kept.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class NoOpWindowCloseListener extends WindowAdapter {
	
	NoOpWindowCloseListener(RegisterDialog owner) {
	}

	public final void windowClosing(WindowEvent event) {
	}
}
