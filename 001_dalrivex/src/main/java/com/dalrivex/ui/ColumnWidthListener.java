/*
 * Saves a table column's width each time that column reports a width change. Each instance is
 * bound to one table and one column index, and it forwards the new width to
 * UploadFilesTable.saveColumnWidth.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ColumnWidthListener implements PropertyChangeListener
{
    private int columnIndex = -1;
    private UploadFilesTable table;

    public ColumnWidthListener(UploadFilesTable table, int columnIndex)
    {
        this.table = table;
        this.columnIndex = columnIndex;
    }

    @Override
	public final void propertyChange(PropertyChangeEvent evt)
    {
        String propertyName = evt.getPropertyName();    
        // Only "width" events matter; other column property changes pass through with no effect.
        if (propertyName.equals("width"))
        {
            int newWidth = (Integer) evt.getNewValue();
            if(UploadFilesTable.log.isDebugEnabled())
                UploadFilesTable.log.debug("propertyChange(): column[" + this.columnIndex + "]" +
                        ", old width=" + ((Integer) evt.getOldValue()).intValue() + 
                        ", new width=" + newWidth);
            // Runs on every width event, so dragging a column border saves once for each
            // intermediate width.
            UploadFilesTable.saveColumnWidth(table, columnIndex, newWidth);
        }
    }
}
