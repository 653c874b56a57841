/*
 * Deletes every selected entry from the panel's file list model, selects a nearby entry and then
 * tells the panel that the list changed.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.FileListModel;

/**
 * Removes the selected entries of the file list in {@link FileListPanel}
 */
final class RemoveSelectedKeywordsListener implements ActionListener {
    private FileListPanel dialog = null;
    
    RemoveSelectedKeywordsListener(FileListPanel dialog) {
        this.dialog = dialog;
    }
    
    public final void actionPerformed(ActionEvent e) {
        int index = -1;
        FileListModel model = (FileListModel) dialog.getFileList().getModel();
        // getSelectedIndex returns the lowest selected index, so entries are removed one at a time
        // until the selection is empty.
        while(dialog.getFileList().getSelectedIndex() != -1) {
            model.removeElementAt(index = dialog.getFileList().getSelectedIndex());
        }
        // Select the next one
        if(model.getSize() > 0) {
            // Selects what now sits at the last removed position, clamped to the end: removing
            // index 4 of 5 leaves 4 entries and selects index 3.
            index = (index < model.getSize() -1) ? index : model.getSize() -1;
            dialog.getFileList().setSelectedIndex(index);
            dialog.getFileList().ensureIndexIsVisible(index);
        }
        
        dialog.fileListChanged();
    }

}
