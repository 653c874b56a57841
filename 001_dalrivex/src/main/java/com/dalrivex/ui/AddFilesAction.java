/*
 * Handles the add-files command for a file list panel. It switches the panel's shared file chooser
 * to multi-select and preselects the single listed image when that image sits in the chooser's
 * current directory. On approval it appends each chosen file as an ImageFile to the list model,
 * skipping any the model already holds, and then asks the list to refresh.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import com.dalrivex.database.FileListModel;
import com.dalrivex.indexing.ImageFile;

final class AddFilesAction implements ActionListener {
    private FileListPanel owner;

    AddFilesAction(FileListPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.getFileChooser().setMultiSelectionEnabled(true);
        // With exactly one entry in the list, that entry is highlighted in the chooser, but only
        // when its directory string equals the chooser's current directory path.
        if (owner.getFileList().getModel().getSize() == 1) {
            DefaultListModel imageModel = (DefaultListModel) owner.getFileList()
                    .getModel();
            ImageFile item = (ImageFile) imageModel.getElementAt(0);
            String curDir = owner.getFileChooser().getCurrentDirectory()
                    .getPath();
            if (item.getDirectory().equals(curDir)) {
                owner.getFileChooser().setSelectedFile(item.getFile());
                owner.getFileChooser().ensureFileIsVisible(
                        item.getFile());
            }
        }
        if (owner.getFileChooser().showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File newFiles[] = owner.getFileChooser().getSelectedFiles();
            if (newFiles == null) {
                return;
            }
            FileListModel model = (FileListModel) owner.getFileList()
                    .getModel();
            for (int i = 0; i < newFiles.length; i++) {
                ImageFile img = ImageFile.fromFile(newFiles[i]);
                // Duplicates are found through the model's indexOf, so a file already listed is
                // not added a second time.
                if (model.indexOf(img) == -1) {
                    model.addElement(img);
                }
            }
            // The list is refreshed once after the whole batch rather than once per added file.
            owner.getFileList().updateList();
        }
    }
}
