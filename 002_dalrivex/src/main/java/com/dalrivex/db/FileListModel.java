/*
 * Holds ImageFile entries for a Swing list, filled once by one of its constructors from a
 * directory node, a ready list or a single image. When later code edits entries in place,
 * notifyRangeChanged lets it tell the attached lists which rows to repaint.
 */
package com.dalrivex.db;

import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;

import org.apache.log4j.Logger;

import com.dalrivex.exif.ImageFile;

public class FileListModel extends DefaultListModel {
   private FileNode source = null;
   private static Logger LOG = null;
   
   public FileListModel() {
      super();
      if (LOG == null) {
         LOG = Logger.getLogger(FileListModel.class);
      }
   }
   
   public FileListModel(final FileNode dir) {
      this();
      this.source = dir;
      if (source == null || source.getDirPath() == null) return;
      // Each File found for the node's directory is wrapped with ImageFile.forFile before it is
      // added, whereas the list constructor adds elements as given.
      final List files = ImageFile.collectFiles(new File(source.getDirPath()), null, false, null);
      if (files == null) return;
      for (int i = 0;i < files.size();i++) this.addElement(ImageFile.forFile((File)files.get(i)));
   }
   
   public FileListModel(final List files) {
      this();
      if (files == null) return;
      for (int i = 0;i < files.size();i++) this.addElement(files.get(i));
   }
   
   public FileListModel(final ImageFile im) {
      this();
      if (im != null) this.addElement(im);
   }
   
   public final FileNode getSource() {
      return source;
   }
   
   public final void notifyRangeChanged(final int startRow, final int endRow) {
      super.fireContentsChanged(this, startRow, endRow);
   }
}
