package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

import com.dalrivex.icons.AppResources;

/**
 * The StatusMenuItemListener selects the status choice of the upload files table.
 *
 **/
final class StatusMenuItemListener implements ActionListener 
{
	private StatusPopupListener owner = null;
	
	StatusMenuItemListener(StatusPopupListener popup) 
	{
		this.owner = popup;
	}
	
	/** Handle a selection of one of the choices in the status popup. If the status was set to uploaded accepted, uploaded rejected, or uploaded pending approval, then set the first column of that row in the upload panel table to true. 
	 * @param event the ActionEvent which describes thie action to be performed and dispatch the task based on the value of the event
	 */
	public final void actionPerformed(ActionEvent event) 
	{
		// Items are built from UploadFilesTable.columnIcons, so the icon is an ImageIcon.
		ImageIcon icon = (ImageIcon)((JMenuItem)event.getSource()).getIcon(); // get the image icon that the user selected
		owner.label.setIcon(icon); // the image icon for the cell is set to the one corresponding to the menu item selected
		owner.label.setToolTipText(icon.getDescription());
		// The icon is set first because commitIcon reads it back from the label.
		owner.label.commitIcon();
		// Compared by identity, so only these exact AppResources instances mark the row; column 0
		// is the checkbox column the header checkbox sets for all rows.
		if (icon == AppResources.uploadAcceptedIcon || icon == AppResources.uploadRejectedIcon || icon == AppResources.uploadedPendingIcon)
			{
			owner.table.getModel().setValueAt(new Boolean(true), owner.label.getRow(), 0); // set the checkbox column to true
			owner.table.repaint();
			}
	}
}
