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
        // 1 is DIRECTORIES_ONLY; a result of 0 is APPROVE_OPTION.
        owner.fileChooser.setFileSelectionMode(1);
        int res = owner.fileChooser.showOpenDialog(owner.getRootPane());
        if(res == 0)
        {
            owner.getFolderField().setText(owner.fileChooser.getSelectedFile().getPath());
            FolderUploadDialog.logger.trace((new StringBuilder()).append("UploadDirDlg: Directory [").append(owner.fileChooser.getSelectedFile().getPath()).append("] selected").toString());
            // Next is enabled only after a folder is approved.
            owner.getNextButton().setEnabled(true);
        }
    }

    UploadDirAction(FolderUploadDialog uploaddlg)
    {
        owner = uploaddlg;
    }

    private FolderUploadDialog owner;
}
