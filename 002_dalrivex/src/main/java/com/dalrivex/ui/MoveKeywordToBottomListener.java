package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Popup menu command that moves one keyword to the end of the list held by the handler.
 */
final class MoveKeywordToBottomListener implements ActionListener {

	/**
	 * Keyword to move to the bottom
	 */
	private String keyword = null;

	/**
	 * Reference to the class holding list of keywords.
	 */
	private KeywordListPopupHandler holder = null;	

	/**
	 * Action listener for a menu command.
	 * 
	 * @param holder Reference to the holder list of keywords
	 * 
	 * @param keyword Keyword to move to the bottom of the list.
	 */
	MoveKeywordToBottomListener(KeywordListPopupHandler holder, String keyword) {
		this.holder = holder;
		this.keyword = keyword;

	}

	/**
	 * The size is read after the removal. With 5 entries, removing one leaves 4, so the keyword is
	 * inserted at index 4, the last row.
	 */
	public final void actionPerformed(ActionEvent e) {

		// Remove an element from current location
		((DefaultListModel)holder.list.getModel()).removeElement(keyword);

		// Insert at the very end
		((DefaultListModel)holder.list.getModel()).insertElementAt(keyword, holder.list.getModel().getSize());
	}
}
