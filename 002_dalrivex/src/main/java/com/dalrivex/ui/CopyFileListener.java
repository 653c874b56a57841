/*
 * Copies one image file into a folder the user picks in a folder-only chooser. The chooser is kept
 * on MainWindow. The copy keeps the file's name. An existing target is overwritten only when it is
 * writable and the user confirms. A failed copy is logged and shown to the user.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.SystemUtils;

/**
 * Shows user dialog to select destination folder for copying and copies file.
 * File keeps its name. If file name already exists in the destination folder
 * then the user is asked to confirm overwriting it.
 */
final class CopyFileListener implements ActionListener
{
   private MainWindow panel = null;
   private ImageFile entry = null;

   CopyFileListener(
      MainWindow panel,
      ImageFile entry)
   {
      this.panel = panel;
      this.entry = entry;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      // The chooser is created the first time it is needed and stored on the window, so later
      // calls reuse it.
      if(panel.exportChooser == 
         null)
         panel.exportChooser = 
            new JFileChooser(panel.getSelectedDirPath());

      // set path to copy to
      panel.exportChooser.
         setCurrentDirectory(new File(panel.getSelectedDirPath()));
      
      // The mode, filter and title are set again on every call because the chooser object lives on
      // the window rather than here.
      panel.exportChooser.setMultiSelectionEnabled(false);
      panel.exportChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      panel.exportChooser.setAcceptAllFileFilterUsed(false);
      panel.exportChooser.setDialogTitle("Copy File: Select Destination Folder");

      int result = panel.exportChooser.
         showDialog(panel, "Select");
      
      if(result == JFileChooser.APPROVE_OPTION)
      {
         File path = panel.exportChooser.getSelectedFile();
         // The destination keeps the source's name. Choosing folder D for photo.jpg gives
         // D/photo.jpg.
         File path2 = new File(path, entry.getName());

         if(path2.exists())
         {
            // A target that cannot be written stops the copy with an error before the user is
            // asked anything.
            if(path2.canWrite() == false)
            {
               DialogUtil.showErrorDialog(panel, "File "+entry.getName()+
                  " already exists in the destination folder" +
                  " and can not be overwritten." +
                  " Verify file's permissions and attributes and try again",
                  "Can not overwrite file");
               return;      
            }

            // Any answer other than Yes, including closing the dialog, cancels without copying.
            if(JOptionPane.showConfirmDialog(panel,
               "File "+entry.getName()+ " already exists in the destination folder "
               +path+". Do you want to overwrite it?",
               "Confirm file overwrite", JOptionPane.YES_NO_OPTION)
               != JOptionPane.YES_OPTION) return;            
         }
        
         try
         {
            // On IOException the error is logged and shown, and the method returns before the
            // success debug line.
            SystemUtils.copyFile(entry.getFile(), path2);
         }
         catch(IOException ex) 
         {
            String msg = "Can not copy file "+entry.getPath()+
               " to "+path2.getPath();
            MainWindow.logger.error(msg, ex);
            DialogUtil.showError(panel, msg); 
            return;
         }
         if(MainWindow.logger.isDebugEnabled())
            MainWindow.logger.debug("File "+entry.getPath()+" was successfully copied to "+path2.getPath());         
      }
   }
}
