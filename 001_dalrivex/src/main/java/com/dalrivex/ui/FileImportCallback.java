/*
 * Supplies the file chooser, the owner window and a place to put imported keywords, all taken from
 * the parent mouse listener and its owner. Before the chooser opens, it can preselect the single
 * file shown in the owner's file list.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;

import com.dalrivex.indexing.ImageFile;

final class FileImportCallback extends KeywordImportListener
{
  private KeywordListMouseListener parent;

  FileImportCallback(KeywordListMouseListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final JFileChooser fileChooser()
  {
    return parent.owner.getFileChooser();
  }

  @Override
  public final void beforeOpen()
  {
    DefaultListModel model;

    // Preselection happens only when the file list holds exactly one entry; with zero or several
    // entries the chooser is left untouched.
    if (parent.owner.getFileList().getModel().getSize() != 1)
      return;

    model = (DefaultListModel) parent.owner.getFileList().getModel();
    ImageFile entry = (ImageFile) model.getElementAt(0);
    String folder = fileChooser().getCurrentDirectory().getPath();
    // The file is selected only if the chooser already shows that file's folder, so the chooser's
    // current directory is never changed here.
    if (entry.getDirectory().equals(folder))
    {
      fileChooser().setSelectedFile(entry.getFile());
      fileChooser().ensureFileIsVisible(entry.getFile());
    }
  }

  @Override
  public final Window getOwner()
  {
    return parent.owner;
  }

  /**
   * Each item is appended as given to the end of the parent list's model.
   */
  @Override
  public final void addKeyword(String item)
  {
    ((DefaultListModel) parent.list.getModel()).addElement(item);
  }
} // class FileImportCallback
