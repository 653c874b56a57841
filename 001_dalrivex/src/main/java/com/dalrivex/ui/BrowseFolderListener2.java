/*
 * Lets the user pick a destination folder for the translation dialog, writes its path into the
 * dialog's destination field, and saves it as a property so the next chooser opens there.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.dalrivex.database.DbProperties;

/**
 * "Open Browse Dialog" button push handler of {@link TranslateFolderDialog}
 */
final class BrowseFolderListener2 implements ActionListener {
    private TranslateFolderDialog dialog = null;

    /**
     * Accepts parent {@link TranslateFolderDialog} as parameter
     */
    BrowseFolderListener2(TranslateFolderDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent e) {
        // The chooser is created once and kept on the dialog, so later clicks reuse it; the saved
        // folder only sets its starting directory on this first click.
        if(dialog.folderChooser == null) {
            dialog.folderChooser = new JFileChooser();
            String path = DbProperties.get("JTranslateFolderDlg.DstFileChooser.OpenFolder");
            if(path != null) {
                dialog.folderChooser.setCurrentDirectory(new File(path));
            }

            dialog.folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }

        if(dialog.folderChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.getDestinationField().setText(dialog.folderChooser.getSelectedFile().getPath());
            DbProperties.set("JTranslateFolderDlg.DstFileChooser.OpenFolder",
                dialog.folderChooser.getSelectedFile().getPath());
        }
    }
}
