/*
 * Lets the user pick a destination folder, copies the file there and deletes the source. It then
 * rewrites the file's path in the files table and drops the file from the main window's list. The
 * steps run in order, and any failure before the DB update is logged, shown and ends the action. A
 * failed or missing DB row still lets the list update run.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import com.dalrivex.database.DBConnector;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Util;

/**
Moves a file to another folder and updates its path in the DB.
*/
final class MoveFileAction implements ActionListener {

 private MainFrame mainWindow;

 private ImageFile file;

 /**
  * Constructor.
  */
 MoveFileAction(MainFrame mainWindow, ImageFile file) {
  this.mainWindow = mainWindow;
  this.file = file;
 }

 public final void actionPerformed(ActionEvent e) {
  // The chooser is created once and stored on the main window, but its current folder is reset to
  // the selected directory on every use.
  if (mainWindow.folderChooser == null) mainWindow.folderChooser = new JFileChooser(mainWindow.getSelectedDirPath()); // show selected dir
  mainWindow.folderChooser.setCurrentDirectory(new File(mainWindow.getSelectedDirPath()));
  mainWindow.folderChooser.setMultiSelectionEnabled(false);
  mainWindow.folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  mainWindow.folderChooser.setAcceptAllFileFilterUsed(false);
  mainWindow.folderChooser.setDialogTitle("Move File: Select Destination Folder");
  if (mainWindow.folderChooser.showDialog(mainWindow, "Select") == JFileChooser.APPROVE_OPTION) {
   File dir = mainWindow.folderChooser.getSelectedFile();
   // check if file already exists there
   File destFile = new File(dir, file.getName());
   // An existing file of the same name in the destination stops the move, so nothing is
   // overwritten.
   if (destFile.exists()) {
    DialogUtils.showError(mainWindow, "File " + file.getName() + " already exists in the destination folder.");
    return;
   }
   // copy the file 
   try {
    Util.copyFile(file.getFile(), destFile);
   } catch (IOException ex) {
    String message = "Can not move file " + file.getPath() + " to " + destFile.getPath();
    MainFrame.log.error(message, ex);
    DialogUtils.showError(mainWindow, message);
    return;
   }
   // delete the source file
   try {
    // If the source cannot be deleted, the copy already made stays in the destination while the DB
    // row and list entry keep the old path.
    if (!file.getFile().delete()) {
     String message = "Can delete source file " + file.getPath();
     MainFrame.log.error(message);
     DialogUtils.showError(mainWindow, message);
     return;
    }
   } catch (SecurityException ex) {
    String message = "Can not delete source file " + file.getPath();
    MainFrame.log.error(message, ex);
    DialogUtils.showError(mainWindow, message + ", " + ex);
    return;
   }
   // update the file path in the DB
   if (file.getName().equals(destFile.getName())) {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
     Connection con = DBConnector.getSharedConnection().acquire();
     // A scrollable, updatable result set with FOR UPDATE lets the row's path be changed in place
     // through updateString and updateRow.
     statement = con.prepareStatement("SELECT path FROM files WHERE path=? FOR UPDATE", ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
     statement.setString(1, file.getPath());
     rs = statement.executeQuery();
     // A missing row is reported as a message rather than an error, and the file is still removed
     // from the list below.
     if (!rs.next()) {
      String message = "Can not update file path in the DB : file " + file.getPath() + " not found in the DB";
      MainFrame.log.error(message);
      DialogUtils.showMessage(mainWindow, message, "DB update failed");
     } else {
      rs.updateString("path", destFile.getPath());
      rs.updateRow();
     }
     rs.close();
     statement.close();
    } catch (SQLException ex) {
     String message = "Can not update file path in the DB changing it from " + file.getPath() + " to " + destFile.getPath();
     MainFrame.log.error(message, ex);
     DialogUtils.showError(mainWindow, message + ", " + ex);
    } finally {
     // These closes repeat the ones in the try, so the result set and statement are also released
     // after an SQLException; errors while closing are ignored.
     try { if (rs != null) rs.close(); } catch (SQLException ignore) {}
     try { if (statement != null) statement.close(); } catch (SQLException ignore) {}
     DBConnector.getSharedConnection().close();
    } 
   }
   ((DefaultListModel) mainWindow.fileList.getModel()).removeElement(file);
   mainWindow.fileList.updateList();
   if (MainFrame.log.isDebugEnabled()) MainFrame.log.debug("File " + file.getPath() + " was successfully moved to " + destFile.getPath());
  }  
 }
}
