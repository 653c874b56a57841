package com.dalrivex.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/** 
 * The checkbox in the "Select All" cell of the Upload Files Table column header
 *
 **/
final class SelectAllHeaderCheckBox extends JCheckBox implements MouseListener 
{
	/**
	 * Set by mousePressed and cleared by the next handled click, so a click only toggles after a
	 * press reached this listener, and one press toggles at most once.
	 */
	private boolean pressed = false; // true after the mouse was pressed, until the next click is handled
	private HeaderCellRenderer owner = null; 
	
	/** Constructor
	 * 
	 * @param owner the header cell renderer which contains this checkbox
	 */
	public SelectAllHeaderCheckBox(HeaderCellRenderer owner)
	{
		super();
		this.owner = owner;
			
		setBorderPainted(true);
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
	}
		
	/* Event handlers */
	/** Toggle a check all event
	 * 
	 */
	public final void mouseClicked(MouseEvent e)
	{
		if (pressed)
		{
			pressed = false;
			JTableHeader header = (JTableHeader)(e.getSource());
			JTable tableView = header.getTable();
			TableColumnModel columnModel = tableView.getColumnModel();
			// getColumnIndexAtX gives -1 past the last column, which never equals 0 below.
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			int column = tableView.convertColumnIndexToModel(viewColumn);
	
			if (e.getClickCount() == 1 && column == 0)
			{
				if (UploadFilesTable.log.isDebugEnabled()) UploadFilesTable.log.debug("CheckBox.mouseClicked( " + e + ") on column "  + column);

				// doClick flips this checkbox first, so isSelected() below returns the new state,
				// and that state is written to column 0 of every row.
				doClick();
				for (int j = 0; j < owner.header.getModel().getRowCount(); j++)
					owner.header.getModel().setValueAt(isSelected(), j, 0);
				header.repaint();
				owner.header.repaint();
			}
		}
	}
	public final void mousePressed(MouseEvent e) 
	{
		pressed = true;
	}
	public final void mouseReleased(MouseEvent e) {}
	public final void mouseEntered(MouseEvent e) {}
	public final void mouseExited(MouseEvent e) {}
}
