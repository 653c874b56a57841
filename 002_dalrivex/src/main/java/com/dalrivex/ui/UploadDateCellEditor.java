package com.dalrivex.ui;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 *  The UploadDateCellEditor handles the nuances of editing the upload date table cell.
 **/
public final class UploadDateCellEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer 
{	
	/**
	 * Panels are kept per row index for the life of this editor and never removed; each is built
	 * from the model value the first time its row is asked for.
	 */
	private Hashtable editors = new Hashtable(); // the date editor panels indexed by row
	
	private JTable table = null; // the table into which this cellview will be inserted
	
	/** Constructor
	 * 
	 */
    public UploadDateCellEditor(UploadFilesTable uploadTable, JTable table)
    {
		super();
				
		this.table = table;
		
		// The same object renders and edits column 3, so the panel shown is the panel edited;
		// DateEditorPanel also writes back to column 3.
		table.getColumnModel().getColumn(3).setCellRenderer(this); // this editor will manage all the panels used in this table to edit the value of the upload date field
 		table.getColumnModel().getColumn(3).setCellEditor(this); // so that one date editor panel will be created per row, and will be used again and again for the same row	
    }
    
	public final JTable getTable(){return table;}

	// implement TableCellEditor abstract method
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) 
	{
		// The table passed in must be an UploadFilesTable, or the cast throws.
		return getDateEditorPanel((UploadFilesTable)table, row, column);
    }
    
    // return the date editor panel at the specified row of the table - if it doesn't already exist then create it
    private DateEditorPanel getDateEditorPanel(UploadFilesTable uploadTable, int row, int column)
    {
    	Integer index = new Integer(row);
    	DateEditorPanel panel = (DateEditorPanel)editors.get(index);
    	if (panel == null)
        {
			panel = new DateEditorPanel(this, uploadTable, row, column);
			editors.put(index, panel);
		}
		return panel;
    }
    
	/** Return this editor as the cell editor value.
	 * @return Object this editor
	 **/
	public final Object getCellEditorValue()
	{
		// The date itself is not returned here; each panel writes it straight to the model.
		return this;
	}
    
    // implement TableCellRenderer abstract method
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		return getDateEditorPanel ((UploadFilesTable)table, row, column);
	}
	
	/** Commit the date value to the table.
	 * 
	 * @return boolean always true
	 **/
	public final boolean stopCellEditing()
	{
		// Commits the panel of the editing row with truncation, so a partial date is cleared to
		// all dashes and stored as null.
		if (UploadFilesTable.log.isTraceEnabled()) UploadFilesTable.log.trace("UploadDateCellEditor.stopCellEditing() called");
		
		((DateEditorPanel)editors.get(new Integer(table.getEditingRow()))).setValue(true);
		table.removeEditor();
		return true;
	} 
}
