/*
 * Presents an image's EXIF tags as a read-only two-column Swing table of tag name and value. The
 * constructor copies the image's tag map once into a fixed array, and the getters only read that
 * array. If reading fails or there are no tags, the array stays null and the table reports zero
 * rows. Listener registration is ignored because nothing changes the contents after construction.
 */
package com.dalrivex.db;

import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

import com.dalrivex.exif.ImageFile;

public class ExifTableModel implements TableModel {
   private static final String[] COLUMN_NAMES = new String[] {
      "Name", "Value"
   };
   /**
    * Shared by all instances and created by the first constructor, so every method that logs runs
    * only after at least one instance exists.
    */
   private static Logger LOG = null;
   /**
    * One row per tag, with the name in column 0 and the value in column 1; null until the
    * constructor fills it.
    */
   private String[][] data = null;
   private int rowCount = 0;
   
   public ExifTableModel(final ImageFile image) {
      super();  
      if (LOG == null) LOG = Logger.getLogger(ExifTableModel.class);
      final HashMap<String, String> exifTags;
      try {
         exifTags = image.getExifMap();
      } catch (Exception ine) {
         LOG.error("Failed to read JPG data while reading EXIF tags from file [" + image.getPath() + "]", ine);
         // Returning here leaves data null, which getRowCount and getValueAt treat as an empty
         // table.
         return;
      }
      if (LOG.isTraceEnabled()) LOG.trace("EXIF: getting data for file [" + image.getPath() + "]");
      if (exifTags == null || exifTags.entrySet() == null || exifTags.entrySet().isEmpty()) {
         return;
      }
      rowCount = exifTags.size();
      data = new String[rowCount][2];
      if (LOG.isTraceEnabled()) LOG.trace("EXIF: file [" + image.getPath() + "] has " + rowCount + " EXIF tags");
      int j = 0;
      // Rows follow the map's iteration order, which HashMap does not define, so tag order can
      // differ between runs; j ends equal to rowCount.
      for (final Map.Entry<String, String> entry : exifTags.entrySet()) {
         data[j][0] = entry.getKey();
         data[j][1] = entry.getValue();
         j++;
      }
   }
   
   public int getRowCount() {
      if (data != null) return rowCount; 
      return 0;
   }
   
   public int getColumnCount() {
      return COLUMN_NAMES.length;
   }
   
   public String getColumnName(final int columnIndex) {
      if (columnIndex < 0 || columnIndex >= getColumnCount()) {
         LOG.error("Column index [" + columnIndex + "] is out of the range [0," + getColumnCount() + "]");
         return null;
      }
      return COLUMN_NAMES[columnIndex];
   }
   
   public Class<?> getColumnClass(final int columnIndex) {
      return String.class;
   }
   
   public boolean isCellEditable(final int rowIndex, final int columnIndex) {
      return false;
   }
   
   public Object getValueAt(final int rowIndex, final int columnIndex) {
      if (data == null) return null;
      // No bounds check here: rowIndex must be below getRowCount and columnIndex must be 0 or 1,
      // or the array access throws.
      return data[rowIndex][columnIndex];
   }
   
   public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
   }
   
   public void addTableModelListener(final TableModelListener listener) {
   }
   
   public void removeTableModelListener(final TableModelListener listener) {
   }   
}
