package com.dalrivex.ui;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.TableModel;

import com.dalrivex.icons.AppResources;

/**
 * The StatusIconLabel is a component of the Upload Files Panel which is used to display the status of an uploadinventory file.
 **/
final class StatusIconLabel extends JLabel
{
	private int row = -1; // which row of the table this icon is found on
	private UploadFilesTable table = null; // table containing this label
	
	/* Constructor */
	/** Constructor - initiialize the icon based on the table data at the specified row, then add a mouse listener to modify it
	 * 
	 * @param table the upload files table being edited
	 * @param row the row of the table this cell belongs to
	 * @param column the column of the table this cell belongs to
	 */
	public StatusIconLabel(UploadStatusCellEditor editor, UploadFilesTable table, int row, int column) 
	{
		super();
		
		this.row = row;
		this.table = table;
		
  		// The column must hold an Integer, which AppResources.getIcon maps to an icon; the tooltip
  		// cast below needs that icon to be an ImageIcon.
  		setIcon(AppResources.getIcon(((Integer)table.getModel().getValueAt(row, column)).intValue()));
		setToolTipText(((ImageIcon)getIcon()).getDescription());	
		
		// add the popup listener 
	    addMouseListener(new StatusPopupListener(this, editor, table));		
	}
	
	/** Return the current row of the upload files table which this label corresponds to
	 * 
	 * @return int the current row
	 */
	public final int getRow()
	{
		return row;
	}
	
	/** Commit the current upload status icon to the table based on the current value of the upload status icon label
	 * 
	 * @return void
	 */
	public final void commitIcon()
	{
		TableModel model = table.getModel();
		// Maps the icon back to its index, the reverse of the lookup in the constructor, and
		// writes it to column 1.
		Integer newValue = AppResources.getIconIndex(getIcon());
		model.setValueAt(newValue, row, 1);
	}
}
