package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu listener for file preview label.
 */
final class PopupMenuMouseListener2 extends MouseAdapter {

	private ImagePreviewLabel panel;
	
	/**
	* Constructor.
	*/
	PopupMenuMouseListener2(ImagePreviewLabel panel, ProStockFileChooser fileChooser) {
		this.panel = panel;
	}
	
	/**
	 * All three events are routed here because which one is the popup trigger varies by platform.
	 * isPopupTrigger filters out the rest.
	 */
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
		// No menu is shown while no file is loaded.
		if (!e.isPopupTrigger() || (panel.currentFile == null)) return;
		final JPopupMenu menu = new JPopupMenu();
		// A single item showing the file info, with no action attached.
		menu.add(new JMenuItem(panel.currentFile.getInfo()));
		menu.show(panel, e.getX(), e.getY());
	}
}
