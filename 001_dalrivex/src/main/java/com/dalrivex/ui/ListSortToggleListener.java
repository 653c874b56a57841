package com.dalrivex.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Sorts the list's strings on a single click, switching between ascending and descending on each
 * sort.
 */
final class ListSortToggleListener implements MouseListener {

	private boolean ascending = false;
	
	private JList list = null;
	

	public ListSortToggleListener( FileListPanel parent, JList list ) {
		this.list = list;
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public final void mouseReleased( MouseEvent e ) {
		// Do nothing
	}


	/**
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed( MouseEvent e ) {
		// Do nothing
	}


	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public final void mouseExited( MouseEvent e ) {
		// Do nothing
	}


	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public final void mouseEntered( MouseEvent e ) {
		// Do nothing
	}


	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked( MouseEvent e ) {
		// Only the first click of a multi-click sequence sorts; otherwise a double click would
		// sort twice.
		if ( e.getClickCount() != 1 ) {
			// If the mouse was clicked more than one time, we'll catch the sorting only on first click
			return;
		}
		if ( FileListPanel.log.isTraceEnabled() ) {
			FileListPanel.log.trace( "JkeywordsDlg.generateKeywordsScrollPane.MouseListener.mouseClicked(" + e + ") - entered" );
		}
		// Get keywords from the list and put them to the tree
		DefaultListModel model = (DefaultListModel)list.getModel();
		// The list model must be a DefaultListModel holding Strings, or the casts fail.
		if ( model.getSize() == 0 ) {
			// Don't resort empty lists
			return;
		}
		
		// Now, sort all elements from the list model using a TreeSet
		TreeSet treeSet = new TreeSet();
		// The TreeSet drops duplicates and uses case-sensitive natural order: [b, a, b] becomes
		// [a, b], and "Z" sorts before "a".
		for ( int i = 0; i < model.getSize(); i ++ ) {
			treeSet.add( ( (String)model.getElementAt( i ) ) );
		}
		
		// When done, clear the list and repopulate it from the TreeSet
		
		model.removeAllElements();
		// false means the next sort is ascending.
		if ( ! ascending ) {
			// Sort ascending
			for ( Iterator i = treeSet.iterator(); i.hasNext(); ) {
				model.addElement( i.next() );
			}
		} else {
			// Sort descending
			for ( Iterator i = treeSet.iterator(); i.hasNext(); ) {
				// Inserting each ascending element at the front reverses the order: a, b, c yields
				// c, b, a.
				model.insertElementAt( i.next(), 0 );
			}
		}		
		
		// Only reached for a non-empty list, so clicking an empty list leaves the direction
		// unchanged.
		ascending = ! ascending;
		
		if ( FileListPanel.log.isTraceEnabled() ) {
			FileListPanel.log.trace( "JkeywordsDlg.generateKeywordsScrollPane.MouseListener.mouseClicked() resorted & exited" );
		}
	}
}
