/*
 * Copies one image file into a folder the user picks, then adds the copy to the keyword index. The
 * folder chooser is shared through the owning MainFrame's exportChooser field. When the target
 * name already exists, the user must confirm before it is overwritten. A failed copy is logged and
 * shown as an error, and indexing is skipped.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Util;

final class CopyFileListener implements ActionListener
{
    private ImageFile fileItem;
    private MainFrame owner;
    
    CopyFileListener(MainFrame owner, ImageFile fileItem)
    {
        this.owner = owner;
        this.fileItem = fileItem;
    }
    
    public final void actionPerformed(ActionEvent e)
    {
        // The chooser is created once and kept on the owner. It is reconfigured on every call
        // because other code sharing the field may have left it in another mode.
        if(owner.exportChooser == null)
            owner.exportChooser = new JFileChooser(owner.getSelectedDirPath());
        owner.exportChooser.setCurrentDirectory(new File(owner.getSelectedDirPath()));
        owner.exportChooser.setMultiSelectionEnabled(false);
        owner.exportChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        owner.exportChooser.setAcceptAllFileFilterUsed(false);
        owner.exportChooser.setDialogTitle("Copy File: Select Destination Folder");
        int selection = owner.exportChooser.showDialog(owner, "Select");
        if(selection == JFileChooser.APPROVE_OPTION)
        {
            File destinationDir = owner.exportChooser.getSelectedFile();
            File targetFile = new File(destinationDir, fileItem.getName());
            // An existing target that is not writable stops the copy with a message. A writable
            // one is overwritten only when the user answers Yes; No or closing the prompt aborts.
            if(targetFile.exists())
            {
                if(!targetFile.canWrite())
                {
                    DialogUtils.showMessage(owner, "File " + fileItem.getName() + " already exists in the destination folder and can not " +
                            "be overwritten. Verify file's permissions and attributes and try again", "Can not overwrite file");
                    return;
                }
                else if(JOptionPane.showConfirmDialog(owner, "File " + fileItem.getName() + " already exists in the destination folder " +
                        destinationDir + ". Do you want to overwrite it?", "Confirm file overwrite", JOptionPane.YES_NO_OPTION) 
                        != JOptionPane.YES_OPTION)
                {
                    return;
                }
            }
            try
            {
                Util.copyFile(fileItem.getFile(), targetFile);
            } 
            catch (IOException e1)
            {
                String message = "Can not copy file " + fileItem.getPath() + " to " + targetFile.getPath();
                MainFrame.log.error(message, e1);
                DialogUtils.showError(owner, message); 
                // Returning here keeps a partial or missing copy out of the keyword index.
                return;
            }
            // The copy is indexed as a new file in its own right, so the index holds an entry for
            // both the source and the destination paths.
            KeywordIndexer.indexFile(ImageFile.fromFile(targetFile));

            if(MainFrame.log.isDebugEnabled())
                MainFrame.log.debug("File " + fileItem.getPath() + " was successfully copied to " + targetFile.getPath());
        }
    }

}
