package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Action performed when remove selected keywords button is pressed.
 * Moves keywords that are selected in the list of selected keywords
 * back to the suggested list.
 */
final class RemoveSelectedKeywordsListener implements ActionListener {

	/**
	 * Reference to the parent class instance.
	 */
	private ManageMetadataFrame holder = null;
	
	/**
	 * Creates new listener.
	 * 
	 * @param holder Reference to the parent frame.
	 */
	RemoveSelectedKeywordsListener(ManageMetadataFrame holder) {
		this.holder = holder;
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		// Take entire list of selected keywords
		final JList keywordList = holder.getSelectedList();

		// Model of the selected keywords list
		DefaultListModel keywordModel = (DefaultListModel)keywordList.getModel();

		// The entire list of suggested keywords
		final JList sugList = holder.getSuggestedList();

		// The model of the suggested keywords list
		DefaultListModel sugListModel = (DefaultListModel)sugList.getModel();
		
		// Need to insert keywords below currently selected row
		int insertionIndex = sugList.getSelectedIndex() >= 0 ? sugList.getSelectedIndex()+1 : sugListModel.getSize();
    	// Keywords are inserted just below the selected suggestion, or at the end when none is
    	// selected.
    	if (ManageMetadataFrame.logger.isDebugEnabled()) ManageMetadataFrame.logger.debug("insertionIndex=" + insertionIndex);
		
		String selectedKeyword = null;
		int index = -1;
		int lastIndex = -1;
		// Each removal drops that row from the selection, so the loop ends once nothing remains
		// selected. insertionIndex advances only when a keyword is actually inserted.
		while((index = keywordList.getSelectedIndex()) != -1) {
			lastIndex = index;

			// Retrieve what is selected
			selectedKeyword = (String)keywordModel.getElementAt(index);
			
			// Insert only if the keyword is not a duplicate
			if (!ManageMetadataFrame.containsKeyword(selectedKeyword, sugListModel)) {
				// A keyword already among the suggestions, ignoring case, is not added twice.
				sugListModel.insertElementAt(selectedKeyword, insertionIndex++);
			}

			// Remove the selected keyword
			keywordModel.removeElementAt(index);
		}

		// Select the next element when it's possible, select previous one
		if(lastIndex != -1) {
		    
            // Scroll to show the added keyword
            sugList.ensureIndexIsVisible(insertionIndex - 1);

			// Selects the row that slid into the removed position, clamped to the last row. If no
			// keywords remain, this is -1.
			index = lastIndex < keywordModel.getSize() - 1 ? lastIndex : keywordModel.getSize() - 1;
			keywordList.setSelectedIndex(index);
			keywordList.ensureIndexIsVisible(index);

		}
	}
}
