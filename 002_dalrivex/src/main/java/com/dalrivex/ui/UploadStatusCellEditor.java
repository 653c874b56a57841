package com.dalrivex.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** The UploadStatusCellEditor handles the nuances of editing the status table cell.
 **/
final class UploadStatusCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer 
{	
	/**
	 * Labels are kept per row index for the life of this editor and never removed; each is built
	 * from the model value the first time its row is asked for.
	 */
	private Hashtable editors = new Hashtable(); // the status icon labels indexed by row
	
	private JTable table = null; // the table into which this cellview will be inserted
	
	/** Constructor
	 * 
	 */
    public UploadStatusCellEditor(UploadFilesTable uploadTable, JTable table)
    {
		super();
		
		this.table = table;
		
		// The same object renders and edits column 1, so the label shown is the label clicked;
		// StatusIconLabel.commitIcon also writes to column 1.
		table.getColumnModel().getColumn(1).setCellRenderer(this); // this editor will manage all the icon labels used in this table to edit the value of the upload status field
 		table.getColumnModel().getColumn(1).setCellEditor(this); // so that one statusIconLabel will be created per row, and will be used again and again for the same row				
    }
    
	/** Get the upload status cell editor (the icon label which contains the upload status icon)
	 * @return the upload status cell editor used by this class
	 */
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		// The table passed in must be an UploadFilesTable, or the cast throws.
		return getStatusIconLabel((UploadFilesTable)table, row, column);
    }
    
    /** The the upload status icon label based on the current row - if there is not one already then create one
     * 
     * @param table the upload files table being edited
     * @param row the row of the table this cell belongs to
     * @param column the column of the table this cell belongs to
     * @return the upload status label corresponding to the current row
     */
    private StatusIconLabel getStatusIconLabel(UploadFilesTable uploadTable, int row, int column)
    {
    	Integer index = new Integer(row);
    	StatusIconLabel statusIconLabel = (StatusIconLabel)editors.get(index);
    	if (statusIconLabel == null)
        {
			statusIconLabel = new StatusIconLabel(this, uploadTable, row, column);
			editors.put(index, statusIconLabel);
		}
		return statusIconLabel;
    }
    
	/** Set the value of the table cell
	 * @return always returns true to indicate that the editing process was completed and the table cellview value was updated
	 */
	public final boolean stopCellEditing()
	{
		// Writes the editing row's label icon back to the model; editing is never refused.
		if (UploadFilesTable.log.isTraceEnabled()) UploadFilesTable.log.trace("UploadStatusCellEditor.stopCellEditing() called");
		
		((StatusIconLabel)editors.get(new Integer(table.getEditingRow()))).commitIcon();
		table.removeEditor();
		return true;
	}
	    
	/** Return this editor as the cell editor value.
	 * @return Object this editor
	 **/
	public final Object getCellEditorValue()
	{
		// The status itself is not returned here; each label writes it straight to the model.
		return this;
	}
	
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		return getStatusIconLabel ((UploadFilesTable)table, row, column);
	}
}
