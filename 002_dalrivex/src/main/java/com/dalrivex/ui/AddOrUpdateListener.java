/*
 * Opens the metadata frame from the main window: with no file selected it works on the whole
 * selected directory, otherwise it loads the selected file's metadata.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddOrUpdateListener implements ActionListener {
    private MainWindow window;

    AddOrUpdateListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent ae) {
        if (window.getSelectedFile() == null) {
            window.newManageMetadataFrame().openForDirectory(window.getSelectedDirPath());
            return;
        }

        window.newManageMetadataFrame().loadMetadata(window.getSelectedFile());
    }
}

// end of AddOrUpdateListener.java
