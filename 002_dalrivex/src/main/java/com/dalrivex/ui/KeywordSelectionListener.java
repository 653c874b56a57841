/*
 * Refreshes the remove-files button of the metadata frame once each list selection change settles,
 * logging the event at debug level.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class KeywordSelectionListener implements ListSelectionListener {
    private ManageMetadataFrame dialog;

    KeywordSelectionListener(ManageMetadataFrame dialog) {
        this.dialog = dialog;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Skips the interim events fired while a selection is still being dragged.
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (ManageMetadataFrame.logger.isDebugEnabled()) {
            ManageMetadataFrame.logger.debug("JKeywordsDlg.JFileList selection changed: " + e);
        }
        dialog.updateRemoveFilesButton();
    }
}

// end of KeywordSelectionListener.java
