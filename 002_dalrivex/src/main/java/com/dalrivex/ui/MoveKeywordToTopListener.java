package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Popup menu command that moves one keyword to the top of the list held by the handler.
 */
final class MoveKeywordToTopListener implements ActionListener {

	/**
	 * Keyword to move to top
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
	 * @param keyword Keyword to move to the top of the list.
	 */
	MoveKeywordToTopListener(KeywordListPopupHandler holder, String keyword) {
		this.holder = holder;
		this.keyword = keyword;
	}

	/**
	 * removeElement drops only the first entry that equals the keyword, matching case. If none
	 * matches, nothing is removed, but the keyword is still inserted at row 0.
	 */
	public final void actionPerformed(ActionEvent e) {

		// Remove an element from current location
		((DefaultListModel)holder.list.getModel()).removeElement(keyword);

		// Insert at the very start
		((DefaultListModel)holder.list.getModel()).insertElementAt(keyword, 0);
	}
}
