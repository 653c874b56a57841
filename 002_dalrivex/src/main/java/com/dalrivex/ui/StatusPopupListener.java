package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The StatusPopupListener pops up the list of choices for the value of the status columns of the upload files table.
 *
 **/
final class StatusPopupListener extends MouseAdapter 
{
	final UploadFilesTable table;
	final StatusIconLabel label;
	
	StatusPopupListener(StatusIconLabel statusIconLabel, UploadStatusCellEditor editor, UploadFilesTable table) 
	{
		this.label = statusIconLabel;
		this.table = table;
	}
	
	/** Show a popup with the status choices next to the point where the mouse was pressed.
	 * 
	 */
	public final void mousePressed(MouseEvent e) 
	{
		// A new popup is built on every press. Items are preselected by identity, so only an icon
		// that is the same columnIcons instance as the label's matches.
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = null;
		for (int n = 0; n < UploadFilesTable.columnIcons.length; n++)		
		{
			item = new JMenuItem(UploadFilesTable.columnIcons[n].getDescription(), UploadFilesTable.columnIcons[n]);
			item.addActionListener(new StatusMenuItemListener(this));
			popup.add(item);
			if (item.getIcon() == label.getIcon()) popup.setSelected(item);
		}
		// Shown 3 pixels right of and below the press point, relative to the label.
		popup.show(label, e.getX() + 3, e.getY() + 3);	
	}
	
	public final void mouseClicked(MouseEvent e){}
	public final void mouseReleased(MouseEvent e){}
}
