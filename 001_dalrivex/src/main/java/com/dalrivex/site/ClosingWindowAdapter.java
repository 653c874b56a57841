/*
 * Window adapter whose closing handler does nothing; its constructor takes an UpdateChecker but
 * only calls super().
 */
package com.dalrivex.site;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingWindowAdapter extends WindowAdapter {
	
	
	@SuppressWarnings("unused")
	ClosingWindowAdapter(UpdateChecker updateChecker) {
		super();
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		
	}
	
}
