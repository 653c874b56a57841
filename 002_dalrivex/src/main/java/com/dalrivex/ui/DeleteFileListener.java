/*
 * Deletes one image file after the user confirms. The file is removed from disk first, then its
 * row is deleted from the files table by path, and finally it is removed from the window's list
 * model. Any failure logs the error, shows it to the user and stops, so the later steps do not
 * run.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;

final class DeleteFileListener implements ActionListener
{
   private MainWindow panel = null;
   private ImageFile entry = null;

   DeleteFileListener(
      MainWindow panel,
      ImageFile entry)
   {
      this.panel = panel;
      this.entry = entry;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      int r = JOptionPane.showConfirmDialog(panel, 
      "Delete file "+entry.getName()+"?", 
      "Confirm file deletion", 
      JOptionPane.YES_NO_OPTION);
      // Any answer other than Yes leaves both the file and the database untouched.
      if(r != JOptionPane.YES_OPTION) return;
            
      try
      {
         // File.delete reports failure by returning false rather than throwing. The database is
         // not changed in that case.
         if(entry.getFile().delete() == false) 
         {
            String msg = "Can not delete source file "+entry.getPath()+", delete failed";
            MainWindow.logger.error(msg);
            DialogUtil.showError(panel, msg); 
            return;                          
         }
      }
      catch(SecurityException ex) 
      {
         String msg = "Can not delete source file "+entry.getPath();
         MainWindow.logger.error(msg, ex);
         DialogUtil.showError(panel, msg+", "+ex); 
         return;                          
      }
      
      // The database row is deleted only after the disk delete succeeded. If this step fails, the
      // file is already gone but its entry stays in the list.
      try
      {
         Connection conn = DBConnector.getSharedConnection().acquire();
         PreparedStatement st = conn.prepareStatement(
            "DELETE FROM files WHERE path=?");
         st.setString(1, entry.getPath());
         st.executeUpdate();
      }
      catch(SQLException ex) 
      {
         String msg = "Can not delete file "+entry.getPath()+" from the DB";
         MainWindow.logger.error(msg, ex);
         DialogUtil.showError(panel, msg+", "+ex); 
         return;                          
      }
      finally
      {
         // Runs on success and on SQLException, releasing the shared connection acquired above.
         DBConnector.getSharedConnection().close();
      }
         
      // remove deleted entry from the list
      ((DefaultListModel) panel.fileList.getModel()).removeElement(entry);
      // Called after the element is removed, so the range it reports matches the shorter list.
      panel.fileList.reportVisibleRange();

      if(MainWindow.logger.isDebugEnabled())
         MainWindow.logger.debug("File "+entry.getPath()+" was successfully deleted");         
   }
}
