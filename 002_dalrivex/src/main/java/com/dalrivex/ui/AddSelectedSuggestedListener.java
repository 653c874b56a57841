package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Action performed when 'add selected' keywords button is pressed.
 * Adds current selection within the suggested keywords list to the set of
 * selected keywords.
 */
final class AddSelectedSuggestedListener implements ActionListener {

	/**
	 * Reference to the parent window.
	 */
	private ManageMetadataFrame holder = null;
	
	/**
	 * Creates new listener.
	 * 
	 * @param holder Reference to the parent frame where this listener is used.
	 */
	AddSelectedSuggestedListener(ManageMetadataFrame holder) {
		this.holder = holder;
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		// Take entire list of keyword of the 'suggest' list
		final JList sugList = holder.getSuggestedList();

		// Model of the suggested list
		DefaultListModel sugListModel = (DefaultListModel)sugList.getModel();

		// The entire list of selected keywords
		final JList keywordList = holder.getSelectedList();

		// The model of the selected keywords list
		DefaultListModel keywordModel = (DefaultListModel)keywordList.getModel();

		// Need to insert new keywords below currently selected row
		int insertionIndex = keywordList.getSelectedIndex() >= 0 ? keywordList.getSelectedIndex()+1 : keywordModel.getSize();
    	// New keywords go just below the selected row, or at the end when none is selected. With
    	// row 2 selected, two keywords land at rows 3 and 4.
    	if (ManageMetadataFrame.logger.isDebugEnabled()) ManageMetadataFrame.logger.debug("insertionIndex=" + insertionIndex);
		
		String sugKey = null;
		int index = -1;
		int lastIndex = -1;

		// Each removal drops that row from the selection, so the loop ends once nothing remains
		// selected. Rows are taken from the lowest selected index up, which keeps their order.
		while((index = sugList.getSelectedIndex()) != -1) {
			lastIndex = index;

			// Retrieve what is selected
			sugKey = (String)sugListModel.getElementAt(index);

			// A duplicate is not inserted again
			if (!ManageMetadataFrame.containsKeyword(sugKey, keywordModel)) {

				// Insert new keyword
				keywordModel.insertElementAt(sugKey, insertionIndex++);

			}

			// Remove keyword from the suggested
			sugListModel.removeElementAt(index);

		}

		// Select the next element when it's possible, select previous one
		if(lastIndex != -1) {
		    
            // Scroll to show the added keyword
            keywordList.ensureIndexIsVisible(insertionIndex - 1);

			// Reselects the same row position, clamped to the new last row. If the list is now
			// empty, the index is -1 and nothing stays selected.
			index = lastIndex < sugListModel.getSize() - 1 ? lastIndex : sugListModel.getSize() - 1;
			sugList.setSelectedIndex(index);
			sugList.ensureIndexIsVisible(index);
		}
	}
}
