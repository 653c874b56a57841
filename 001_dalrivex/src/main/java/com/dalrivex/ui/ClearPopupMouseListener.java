/*
 * Shows a one-item 'Clear' popup when a mouse event is the platform's popup trigger; choosing the
 * item empties the translate dialog's file count field through ClearTextAction.
 */
package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu with a 'Clear' item for a text field of the translate dialog.
 */
final class ClearPopupMouseListener extends MouseAdapter {

	final TranslateFolderDialog host;
	
	/**
	* Constructor.
	*/
	ClearPopupMouseListener(TranslateFolderDialog host) {
		this.host = host;
	}
	
	public final void mousePressed(MouseEvent e) {
		showPopup(e);
	}
	
	public final void mouseClicked(MouseEvent e) {
		showPopup(e);
	}
	
	public final void mouseReleased(MouseEvent e) {
		showPopup(e);
	}
	
	private void showPopup(MouseEvent e) {
		// All three mouse handlers delegate here because some platforms fire the popup trigger on
		// press and others on release.
		if (e.isPopupTrigger()) {
		 final JPopupMenu menu = new JPopupMenu();
		 final JMenuItem item;
		 item = new JMenuItem("Clear");
		 item.addActionListener(new ClearTextAction(this));
		 menu.add(item);
		 menu.show(host.fileCountField, e.getX(), e.getY());
		}
	}
	
}
