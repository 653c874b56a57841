package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleActionListener2 implements ActionListener {
	
	private MainFrame mainFrame;
	
	ToggleActionListener2(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * Calls MainFrame.exitApplication with true; the database-location change passes false.
	 */
	public final void actionPerformed(ActionEvent event) {
		MainFrame.exitApplication(mainFrame, true);
	}
}
