/*
 * Opens a folder-only file chooser from the search dialog. When the user approves, it writes the
 * chosen path into the dialog's folder field and saves it as a persistent property.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import com.dalrivex.database.DbProperties;

/**
Lets the user pick the folder to search in.
*/
final class BrowseFolderAction implements ActionListener {

 private FileSearchDialog searchPanel;
 
 /**
  * Constructor.
  */
 BrowseFolderAction(FileSearchDialog searchPanel) {
  this.searchPanel = searchPanel;
 }
 
 public final void actionPerformed(ActionEvent e) {
  // The chooser is created once and kept on the dialog, so the folder field (or the main window's
  // directory when the field is empty) only sets its start folder on the first click.
  if (searchPanel.fileChooser == null) {
   searchPanel.fileChooser = new JFileChooser((searchPanel.getFolderField().getText() == null) || searchPanel.getFolderField().getText().equals("") ? searchPanel.getMainWindow().getSelectedDirPath() : searchPanel.getFolderField().getText());
  }
  searchPanel.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  if (searchPanel.fileChooser.showOpenDialog(searchPanel.getRootPane()) == JFileChooser.APPROVE_OPTION) {
   searchPanel.getFolderField().setText(searchPanel.fileChooser.getSelectedFile().getPath());
   DbProperties.set("JSearchFileDlg.FindInFiles.Folder", searchPanel.fileChooser.getSelectedFile().getPath());
  }
 }

}
