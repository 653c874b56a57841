/*
 * Shows the selected file if one is selected and still exists on disk. Otherwise, including after
 * the file was deleted, it shows an ImageFile built from the selected directory's path.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.dalrivex.exif.ImageFile;

final class OpenFileAction extends AbstractAction {
    private MainWindow window;

    OpenFileAction(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        if (window.getSelectedFile() != null && window.getSelectedFile().getFile().exists()) {
            window.showFile(window.getSelectedFile());
        } else {
            window.showFile(ImageFile.forPath(window.getSelectedDirPath()));
        }
    }
}

// end of OpenFileAction.java
