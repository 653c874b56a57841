/*
 * Asks for confirmation, then removes an image file in three steps: from disk, from the files
 * table by its path, and from the main window's list model. Each step runs only if the one before
 * it succeeded. A failure is logged, shown in an error dialog and ends the action.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import com.dalrivex.database.DBConnector;
import com.dalrivex.indexing.ImageFile;

/**
Deletes a file from disk, from the DB and from the files list.
*/
final class DeleteFileAction implements ActionListener {

 private MainFrame mainWindow;
 
 private ImageFile file;

 /**
  * Constructor.
  */
 DeleteFileAction(MainFrame mainWindow, ImageFile file) {
  this.mainWindow = mainWindow;
  this.file = file;
 }

 public final void actionPerformed(ActionEvent e) {
  if (JOptionPane.showConfirmDialog(mainWindow, "Delete file " + file.getName() + "?", "Confirm file deletion", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
  // delete from file system
  try {
   // delete() reports failure by returning false, while a denied permission throws
   // SecurityException; either one stops the action before the DB is touched.
   if (!file.getFile().delete()) {
    String message = "Can not delete source file " + file.getPath() + ", delete failed";
    MainFrame.log.error(message);
    DialogUtils.showError(mainWindow, message);
    return;
   }
  } catch (SecurityException e1) {
   String message = "Can not delete source file " + file.getPath();
   MainFrame.log.error(message, e1);
   DialogUtils.showError(mainWindow, message + ", " + e1);
   return;
  }
  // delete from the DB
  try {
   Connection con = DBConnector.getSharedConnection().acquire();
   PreparedStatement statement = con.prepareStatement("DELETE FROM files WHERE path=?");
   statement.setString(1, file.getPath());
   statement.executeUpdate();
  } catch (SQLException ex) {
   String message = "Can not delete file " + file.getPath() + " from the DB";
   MainFrame.log.error(message, ex);
   DialogUtils.showError(mainWindow, message + ", " + ex);
   return;
  } finally {
   // The shared connection is closed on every path. After an SQLException the file is already gone
   // from disk but stays in the list.
   DBConnector.getSharedConnection().close();
  } 
  // delete from the list of files in UI
  ((DefaultListModel) mainWindow.fileList.getModel()).removeElement(file);
  mainWindow.fileList.updateList();
  if (MainFrame.log.isDebugEnabled()) MainFrame.log.debug("File " + file.getPath() + " was successfully deleted");
 }
}
