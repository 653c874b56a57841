/*
 * Holds one row range of a file list, together with a key taken from the list model's source
 * directory, so that a new thumbnail request can be compared with the batch already in progress.
 * The class is only a value holder. Its only logic is in matches and in the constructor, which
 * derives the key.
 */
package com.dalrivex.ui;

import com.dalrivex.db.FileListModel;

/**
 * Range of list rows to build thumbnails for
 */
final class BatchData
{
   private FileList list = null;
   private int startIndex = -1;
   private int endIndex = -1;
   private String dataKey = null;
   
   public final String toString()
   {
      return "BatchData: "+startIndex+", "+endIndex;
   }
   
   /**
    * Returns true only for the same list instance, equal start and end indexes, and keys that are
    * both null or equal. A null argument gives false. For example, rows 0-9 of the same list match
    * only while the source directory is unchanged.
    */
   public final boolean matches(BatchData data)
   {
      if(data == null) return false;
      
      if(data.list == list
      && data.startIndex == startIndex
      && data.endIndex == endIndex
      && ((data.dataKey == null && dataKey == null)
      || (data.dataKey != null && dataKey != null 
         && data.dataKey.equals(dataKey))))
         return true;
         
      return false;
   }
   
   public final FileList getList()
   {
      return list;
   }
   
   public final int getIndex0()
   {
      return startIndex;
   }

   public final int getIndex1()
   {
      return endIndex;
   }
   
   public BatchData(
      final ThumbnailsBuilderThread thread,
      final FileList list, 
      final int startIndex, 
      final int endIndex)
   {
      this.list = list; 
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      
      // The list model must be a FileListModel, or the cast throws. The key becomes null when the
      // model has no source.
      if(((FileListModel) list.getModel()).getSource() != null)
         this.dataKey = ((FileListModel) list.getModel()).getSource().getDirPath();
      else
         this.dataKey = null;
   }
}
