/*
 * Listens for property changes on one table column. When the width changes, it passes the new
 * width and the column index given at construction to UploadFilesTable.storeColumnWidth, which
 * saves it.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ColumnWidthListener2 implements PropertyChangeListener
{
   private int columnIndex = -1;
   private UploadFilesTable table = null;
   
   public ColumnWidthListener2(
      UploadFilesTable table, 
      int columnIndex)
   {
      this.table = table;
      this.columnIndex = columnIndex;
   }
   
   public final void propertyChange(PropertyChangeEvent evt)
   {
      String pn = evt.getPropertyName();
           
      // Changes to any other property are ignored.
      if(pn.equals("width"))
      {
         // The new value of a "width" event is expected to be an Integer. It is unboxed here for
         // logging and storing.
         int width = ((Integer) evt.getNewValue()).intValue();

         if(UploadFilesTable.log.isDebugEnabled())
         {
            UploadFilesTable.log.debug("propertyChange(): column["+columnIndex+"], old width="+((Integer) evt.getOldValue()).intValue()+", new width="+width);
         }
         
         // save column width
         UploadFilesTable.storeColumnWidth(table, this.columnIndex, width);
      }
   }
}
