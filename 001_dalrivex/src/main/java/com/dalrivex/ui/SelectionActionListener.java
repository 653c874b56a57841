/*
 * Whenever its action fires, shows the metadata of the file currently selected in the main frame,
 * asking the frame for the selection at that moment.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectionActionListener implements ActionListener {
    
    private MainFrame mainFrame = null;


    SelectionActionListener( MainFrame mainFrame ) {
        this.mainFrame = mainFrame;
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        mainFrame.showFileMetadata( mainFrame.getSelectedFile() );
    }
    
}
