/*
 * When the action fires, sets the main window's file list back to the view mode the main window
 * reports.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {

	/**
	 * @param main
	 */
    SearchActionListener(MainFrame main) {
        this.mainWindow = main;
    }
	
	private MainFrame mainWindow;

	/**
	 * @param e
	 */
	public final void actionPerformed(ActionEvent e) {   
		
		/* restore previous view */ 
		this.mainWindow.getFileList().setViewMode(this.mainWindow.viewMode());
	}

}
