package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Action performed when remove all keywords button is pressed.
 * Moves all keywords from the set of selected keywords to the suggested list.
 */
final class RemoveAllKeywordsListener implements ActionListener {

	/**
	 * Reference to the parent frame instance.
	 */
	private ManageMetadataFrame holder = null;
	
	/**
	 * Create listener for remove all keywords button.
	 * 
	 * @param holder Reference to the parent window container.
	 */
	RemoveAllKeywordsListener(ManageMetadataFrame holder) {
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
		
		// Position in the suggested list to insert keywords at
		int insertionIndex = sugList.getSelectedIndex() >= 0 ? sugList.getSelectedIndex()+1 : sugListModel.getSize();
		
		// The loop reads the keywords by index, and the model is cleared only after the loop, so
		// indices stay valid while iterating. Duplicates, ignoring case, are skipped without
		// moving the insertion point.
		String selectedKeyword = null;

		// Move each selected keyword into a list of generated
		for (int i = 0; i < keywordModel.getSize(); i++) {

			// Retrieve what is selected
			selectedKeyword = (String)keywordModel.getElementAt(i);

			// Insert only if the keyword is not a duplicate
			if (!ManageMetadataFrame.containsKeyword(selectedKeyword, sugListModel)) {
    	    	if (ManageMetadataFrame.logger.isDebugEnabled()) ManageMetadataFrame.logger.debug("inserting keyword [" + selectedKeyword + "] at index [" + insertionIndex + "], i=" + i);
				sugListModel.insertElementAt(selectedKeyword, insertionIndex++);
			}
		}


		if(insertionIndex != -1) {			
            // Scroll to show the last added keyword
            sugList.ensureIndexIsVisible(insertionIndex);

		}

		// Remove all keywords from the selected list
		keywordModel.removeAllElements();
	}
}
