/*
 * Ignores close requests on a ProgressDialog; the owner argument is not kept.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter {
	WindowCloseListener2(ProgressDialog aOwner) {
	}
	
	public final void windowClosing(final WindowEvent aEvent) {
	}
}
