package com.dalrivex.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.text.JTextComponent;

public final class TextPopupMouseListener extends MouseAdapter {

	/**
	 * @param source
	 */
	TextPopupMouseListener(JTextComponent source) {
		this.textComponent = source;
	}
	
	private JTextComponent textComponent = null;
	
	@Override
	public final void mousePressed(MouseEvent e) { mouseReleased(e); }
	
	@Override
	public final void mouseClicked(MouseEvent e) {}
	
	/**
	 * uses MouseEvent popup trigger test to determine if the menu should be display  
	 * @param e
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
		/* respond on isPopupTrigger */
	    if (e.isPopupTrigger()) {
	        /* create and show popup */
	        TextEditPopupMenu menu = new TextEditPopupMenu(this.textComponent);
	        // The popup trigger is tested on press and on release, since platforms differ. A
	        // fresh menu is built for every popup.
	        menu.buildItems();
	        menu.show(this.textComponent, e.getX(), e.getY());
	    }
	}
	
}
