/*
 * Moves one image file into a folder chosen in the window's shared chooser. The move is done as
 * copy, then delete, then an update of the file's path in the files table through an updatable
 * result set. The entry is then removed from the list model. An existing target is refused
 * outright. A failed copy or delete stops with an error, while a failed database update still
 * removes the list entry.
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

import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.SystemUtils;

final class MoveFileListener implements ActionListener
{
   private MainWindow panel = null;
   private ImageFile entry = null;

   MoveFileListener(
      MainWindow panel,
      ImageFile entry)
   {
      this.panel = panel;
      this.entry = entry;
   }
   
   public final void actionPerformed(ActionEvent e)
   {
      // The chooser is created once and kept on the window for reuse, so its settings are
      // reapplied on each call.
      if(panel.importChooser == 
         null)
         panel.importChooser = 
            new JFileChooser(panel.getSelectedDirPath());
         
      // set path to move to
      panel.importChooser.
         setCurrentDirectory(new File(panel.getSelectedDirPath()));
         
      panel.importChooser.setMultiSelectionEnabled(false);
      panel.importChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      panel.importChooser.setAcceptAllFileFilterUsed(false);
      panel.importChooser.setDialogTitle("Move File: Select Destination Folder");
      
      int result = panel.importChooser.
         showDialog(panel, "Select");
         
      if(result == JFileChooser.APPROVE_OPTION)
      {
         File path = panel.importChooser.getSelectedFile();
         // The destination keeps the source file's name.
         File path2 = new File(path, entry.getName());
         
         // Unlike copying, moving never overwrites. An existing name in the target folder aborts
         // with an error.
         if(path2.exists())
         {
            DialogUtil.showError(panel,
               "File "+entry.getName()+
               " already exists in the destination folder.");
            return;      
         }
         
         // copy
         try
         {
            // Copying first means a failed copy leaves the source in place and nothing else
            // changed.
            SystemUtils.copyFile(entry.getFile(), path2);
         }
         catch(IOException ex) 
         {
            String msg = "Can not move file "+entry.getPath()+
               " to "+path2.getPath();
            MainWindow.logger.error(msg, ex);
            DialogUtil.showError(panel, msg); 
            return;      
         }
         
         // delete
         try
         {
            // If the delete fails, the copy stays at the destination while the source and its list
            // entry remain unchanged.
            if(entry.getFile().delete() == false) 
            {
               String msg = "Can not delete source file "+entry.getPath();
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
         
         // update the file path in the DB
         if(entry.getName().
            equals(path2.getName()))
         {
            // Declared outside the try block so the finally block can close them whatever path is
            // taken.
            PreparedStatement ps = null;
            ResultSet rs = null;
            try
            {
               Connection conn = DBConnector.getSharedConnection().acquire();
               // A scroll-sensitive, updatable result set locks the row with FOR UPDATE and lets
               // the path be rewritten in place through updateString and updateRow.
               ps = conn.prepareStatement(
                  "SELECT path FROM files WHERE path=? FOR UPDATE",
                   ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
               ps.setString(1, entry.getPath());
               rs = ps.executeQuery();

               // A missing row shows an error dialog, but execution still reaches the list removal
               // after this block.
               if(rs.next() == false)
               {
                  String msg = "Can not update file path in the DB "+
                     ": file "+entry.getPath()+" not found in the DB";
                  MainWindow.logger.error(msg);
                  DialogUtil.showErrorDialog(panel, msg, "DB update failed"); 
               }
               else
               {            
                  // Stores the full destination path, which is the key used for this file in the
                  // files table.
                  rs.updateString("path", path2.getPath());
                  rs.updateRow();     
               }
               
               rs.close();
               ps.close();
            }
            catch(SQLException ex) 
            {
               String msg = "Can not update file path in the DB "+
                  "changing it from "+entry.getPath()+" to "+path2.getPath();
               MainWindow.logger.error(msg, ex);
               DialogUtil.showError(panel, msg+", "+ex); 
               // The entry is removed from the list before returning, since the file is already
               // at its new place.
               ((DefaultListModel) panel.fileList.getModel()).removeElement(entry);
               // Without this, the list would still show an entry whose file has already moved.
               panel.fileList.reportVisibleRange();
               return;                          
            }
            finally
            {
               // Errors from closing are swallowed so the shared connection is still released.
               try { if (rs != null) rs.close(); } catch (SQLException ignore) {}
               try { if (ps != null) ps.close(); } catch (SQLException ignore) {}
               DBConnector.getSharedConnection().close();
            }
         }
         
         // remove moved entry from the list
         ((DefaultListModel) panel.fileList.getModel()).removeElement(entry);
         // Runs after the model change so the reported range reflects the shorter list.
         panel.fileList.reportVisibleRange();
         
         if(MainWindow.logger.isDebugEnabled())
            MainWindow.logger.debug("File "+entry.getPath()+" was successfully moved to "+path2.getPath());         
      }
   }
}
