/*
 * Shows the main window's current item again: the selected file if it still exists on disk, or
 * else the selected directory wrapped as an ImageFile.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.dalrivex.indexing.ImageFile;

final class SaveKeywordFileAction extends AbstractAction {
    private MainFrame owner;

    SaveKeywordFileAction(MainFrame owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // A file deleted since it was selected falls to the directory branch.
        if (owner.getSelectedFile() != null &&
            owner.getSelectedFile().getFile().exists()) {
            // A selected file that still exists is shown again.
            owner.showFile(owner.getSelectedFile());
        } else {
            // Otherwise show the selected directory.
            ImageFile fsFile =
                ImageFile.fromPath(owner.getSelectedDirPath());
            owner.showFile(fsFile);
        }
    }
}
