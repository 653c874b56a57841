/*
 * Lets the user pick a folder for the folder-upload dialog. The shared chooser is set to
 * directories only on every opening. On approval, the path goes into the folder field, is
 * trace-logged and enables the Next button; a cancelled chooser leaves the field and the button
 * unchanged.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class UploadDirAction
    implements ActionListener
{

    public final void actionPerformed(ActionEvent event)
    {
        // Created once, starting in the main window's selected folder. Later opens reuse it.
        if(owner.fileChooser == null)
            owner.fileChooser = new JFileChooser(owner.getController().getSelectedDirPath());
        owner.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The dialog's root pane is the chooser's parent, and showOpenDialog blocks until the user
        // approves or cancels.
        int res = owner.fileChooser.showOpenDialog(owner.getRootPane());
        if(res == JFileChooser.APPROVE_OPTION)
        {
            owner.getFolderField().setText(owner.fileChooser.getSelectedFile().getPath());
            FolderUploadDialog.logger.trace((new StringBuilder()).append("UploadDirDlg: Directory [").append(owner.fileChooser.getSelectedFile().getPath()).append("] selected").toString());
            owner.getNextButton().setEnabled(true);
        }
    }

    UploadDirAction(FolderUploadDialog uploaddlg)
    {
        owner = uploaddlg;
    }

    private FolderUploadDialog owner;
}
