/*
 * Re-sorts a keyword list on each single click, alternating between ascending and descending
 * order. Keywords are gathered in a TreeSet, so the order is natural String order and duplicates
 * collapse into one entry. The model is emptied and refilled in place, so its listeners see every
 * change.
 */
package com.dalrivex.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;

final class ResortListener implements MouseListener {
	/**
	 * Starts false, so the first click sorts ascending; afterwards it records the direction last
	 * used.
	 */
	private boolean ascending = false; //whether the last resort was ascending
	private JList list = null;

	public ResortListener(ManageMetadataFrame dialog, JList list) {
		this.list = list;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
	}
	@Override
	public final void mousePressed(MouseEvent e) {
	}
	@Override
	public final void mouseEntered(MouseEvent e) {
	}
	@Override
	public final void mouseExited(MouseEvent e) {
	}
	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 1) return;
		
		if (ManageMetadataFrame.logger.isTraceEnabled()) ManageMetadataFrame.logger.trace("JkeywordsDlg.generateKeywordsScrollPane.MouseListener.mouseClicked("+e+") - entered");

		//resort keyword list:
		DefaultListModel oldModel = (DefaultListModel) list.getModel();
		// An empty list returns early and does not flip the direction.
		if (oldModel.getSize() == 0) return;
		
		// Duplicates are lost here: [b, a, b] becomes [a, b].
		TreeSet<String> sortedKeywords = new TreeSet<String>();
		for (int i=0; i<oldModel.getSize(); i++) {
			sortedKeywords.add((String) oldModel.getElementAt(i));
		}

		// Sorted inside the list's own model, which the count, import and export listen to.
		DefaultListModel model = oldModel;
		// Clearing fires one removal event and each add fires its own, so listeners see the list
		// shrink to empty and then grow back.
		model.removeAllElements();
		
		if (!ascending) {
			for (Iterator<String> it=sortedKeywords.iterator(); it.hasNext(); ) {
				model.addElement(it.next());
			}
		} else {//descending
			for (Iterator<String> it=sortedKeywords.iterator(); it.hasNext(); ) {
				// Inserting each item at 0 reverses the ascending order: a, b, c give [a], then
				// [b, a], then [c, b, a].
				model.insertElementAt(it.next(), 0);
			}
		}
		
    	ascending = !ascending;
    	
		if (ManageMetadataFrame.logger.isTraceEnabled()) ManageMetadataFrame.logger.trace("JkeywordsDlg.generateKeywordsScrollPane.MouseListener.mouseClicked() resorted & exited");
	}
};
