/*
 * Renders a table header from fixed components built once in the constructor: a select-all
 * checkbox for column 0 and a centred label for each entry of UploadFilesTable.columnTitles. When
 * column 0 is rendered, the checkbox is also registered as a mouse listener on the table header so
 * it can react to clicks there.
 */
package com.dalrivex.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

final class HeaderCellRenderer extends DefaultTableCellRenderer
implements TableCellRenderer
{
   /**
    * Index 0 holds the checkbox and index i+1 holds the label for column title i. The table must
    * therefore have columnTitles.length+1 columns.
    */
   private Component[] renderers = null;
   UploadFilesTable header = null;

   public HeaderCellRenderer(
      UploadFilesTable table,
      UploadFilesTable panel)
   {
      this.header = panel;
      
      // +1 for "select all" column header checkbox
      this.renderers = new Component[UploadFilesTable.columnTitles.length+1];
      this.renderers[0] = new SelectAllHeaderCheckBox(this);

      for(int i=0; i<UploadFilesTable.columnTitles.length; 
         i++)
      {
         JLabel renderer = new JLabel(
            UploadFilesTable.columnTitles[i], JLabel.CENTER);
         
         // Each label takes the look and feel's table header cell border, so it looks like a
         // standard header cell.
         renderer.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      
         this.renderers[i+1] = renderer;
      }
   }
   
   public final Component getTableCellRendererComponent(
      JTable table, Object value,
      boolean isSelected,
      boolean hasFocus,
      int row, int column)
   {
      // Rendering happens repeatedly, so the header's listeners are scanned by identity and the
      // checkbox is added only if it is not already there.
      final JTableHeader tableHeader;
      
      // add the checkbox as header mouse listener once, when the 1st column is rendered

      if(table != null
      && column == 0
      && (tableHeader = table.getTableHeader()) != null)
      {
         boolean found = false;
         if(tableHeader.getMouseListeners() != null)
            for(int i=0; i<tableHeader.getMouseListeners().length; i++)
               if(tableHeader.getMouseListeners()[i] == (SelectAllHeaderCheckBox) this.renderers[0]
               )
               {
                  found = true;
                  break;
               }
            
         if(found == false)
            tableHeader.addMouseListener((SelectAllHeaderCheckBox) this.renderers[0]);
      }
            
      // The value, selection and focus arguments are ignored. The same component is returned for a
      // given column every time.
      return this.renderers[column];
   }
}
