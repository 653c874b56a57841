/*
 * Passes each finished selection change of the panel's list to FileListPanel.fileListChanged(),
 * logging it at debug level.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Selection changed listener for the file list of {@link FileListPanel}
 */
final class KeywordSelectionListener implements ListSelectionListener {
    private FileListPanel dialog = null;
    
    KeywordSelectionListener(FileListPanel dialog) {
        this.dialog = dialog;
    }
    
    public final void valueChanged(ListSelectionEvent e) {
        // Events sent while the selection is still adjusting are dropped, so fileListChanged runs
        // once per change.
        if(e.getValueIsAdjusting()) return;
        if(FileListPanel.log.isDebugEnabled()) FileListPanel.log.debug("JKeywordsDlg.JFileList selection changed: " + e);

        dialog.fileListChanged();
    }
}
