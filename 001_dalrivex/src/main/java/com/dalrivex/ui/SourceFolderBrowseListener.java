/*
 * Browse button for the translate-folder dialog's source folder. The first click creates a chooser
 * that lists only directories, stores it on the dialog and opens it at the folder saved in
 * DbProperties. On approval the chosen path goes into the source field and is saved for next time.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.dalrivex.database.DbProperties;

final class SourceFolderBrowseListener implements ActionListener {

    private TranslateFolderDialog owner;

    SourceFolderBrowseListener(TranslateFolderDialog owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // The chooser is kept on the dialog, so later clicks reuse it and its last directory; the
        // saved folder is read only when the chooser is first created.
        if (owner.sourceChooser == null) {
            owner.sourceChooser = new JFileChooser();

            String dir = DbProperties.get("JTranslateFolderDlg.SrcFileChooser.OpenFolder");

            // With no saved folder the chooser keeps its default starting directory.
            if (dir != null) {
                owner.sourceChooser.setCurrentDirectory(new File(dir));
            }

            owner.sourceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        // Cancel or close leaves both the field and the saved folder unchanged.
        if (owner.sourceChooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            owner.getSourceFolderField().setText(owner.sourceChooser.getSelectedFile()
                                                               .getPath());
            DbProperties.set("JTranslateFolderDlg.SrcFileChooser.OpenFolder",
                        owner.sourceChooser.getSelectedFile().getPath());
        }
    }
}
