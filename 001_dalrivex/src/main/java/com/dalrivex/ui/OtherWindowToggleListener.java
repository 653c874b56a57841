package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OtherWindowToggleListener implements ActionListener {

	/**
	 * @param window
	 */
    OtherWindowToggleListener(MainFrame window) {
        this.mainWindow = window;
    }
    
    private MainFrame mainWindow;
    
    /**
     * @param event
     */
    public final void actionPerformed(ActionEvent event) {
        
        // Does nothing when the main window refuses a file switch; otherwise it shows the folder upload
        // dialog.
        if (!this.mainWindow.canSwitchFile()) return;
        
        /** get window and show it */
        MainFrame.getFolderUploadDialog(mainWindow).setVisible(true);
    }

}
