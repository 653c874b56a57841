/*
 * On a press, builds a popup with one item for each icon in UploadFilesTable.columnIcons and shows
 * it next to the label, marking the item whose icon is the label's current icon.
 */
package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class PopupMenuMouseListener extends MouseAdapter {
	final UploadFilesTable actionSource;
	final RowIconLabel invoker;
	
	PopupMenuMouseListener(RowIconLabel invoker, UploadStatusCellEditor cellEditor, UploadFilesTable actionSource) {
	   this.invoker =invoker;
	   this.actionSource= actionSource;
    }
	
	public final void mousePressed(MouseEvent evt) {
		JMenuItem item;
		JPopupMenu iconsPopup = new JPopupMenu();
		for (int i=0; i<UploadFilesTable.columnIcons.length; i++) {
			item = new JMenuItem(UploadFilesTable.columnIcons[i].getDescription(), UploadFilesTable.columnIcons[i]);
			item.addActionListener(new IconChooseListener(this));
			iconsPopup.add(item);
			// The icons are compared by reference, so an item is marked only when it holds the
			// very icon object the label shows.
			if (item.getIcon() == invoker.getIcon()) {
				iconsPopup.setSelected(item);
			}
		}
		iconsPopup.show(invoker, evt.getX() + 3, evt.getY() + 3);
	}

	/**
	 * Clicks and releases do nothing; the menu opens only on a press.
	 */
	public final void mouseClicked(MouseEvent evt) {
	}
	
	public final void mouseReleased(MouseEvent evt) {
	}
}
