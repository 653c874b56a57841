package com.dalrivex.ui;

import java.awt.Cursor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.dalrivex.indexing.ImageFile;

/**
 * Ancestor {@link MainFrame} file selection event handler
 */
final class FileSelectionListener2 implements ListSelectionListener {
    private MainFrame dialog = null;
    /**
     * Index of the last selection that setSelectedFile accepted; -1 means none yet.
     */
    private int lastIndex = -1;

    FileSelectionListener2(MainFrame dialog) {
        this.dialog = dialog;
        this.lastIndex = -1;
    }

    public final void valueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()) return;

        try {
            dialog.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            int index = dialog.fileList.getSelectedIndex();
            if(MainFrame.log.isTraceEnabled()) MainFrame.log.trace("File [" + index + "] selected, e=[" + e + "]");

            // An empty selection (-1) is passed on as a null file.
            ImageFile file = (index == -1) ? null
                : (ImageFile) dialog.getFileList().getModel().getElementAt(index);

            // Select and remember
            if(!dialog.setSelectedFile(file)) {
                // When the file is refused the list returns to the last accepted index (or is
                // cleared if none was accepted), which fires valueChanged again for that index.
                if(lastIndex == -1) dialog.fileList.clearSelection();
                else dialog.fileList.setSelectedIndex(lastIndex);
            } else {
                lastIndex = index;
            }
        } finally {
            // In finally so the wait cursor is cleared even when selection handling throws.
            dialog.getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
