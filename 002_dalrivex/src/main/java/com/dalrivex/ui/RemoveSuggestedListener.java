package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Action performed when remove keyword from suggested list button is pressed.
 * Removes suggested keyword that is selected in the list.
 */
final class RemoveSuggestedListener implements ActionListener {

	/**
	 * Reference to the parent frame.
	 */
	private ManageMetadataFrame holder = null;
	
	/**
	 * Create a new listener to remove suggested keywords from the list.
	 * @param holder Reference to the parent frame
	 */
	RemoveSuggestedListener(ManageMetadataFrame holder) {
		this.holder = holder;
	}
	
	public final void actionPerformed(ActionEvent e) {
		
		// The entire list of suggested keywords
		final JList sugList = holder.getSuggestedList();

		// The model of the suggested keywords list
		DefaultListModel model = (DefaultListModel)sugList.getModel();
		
		int index = -1;
		int lastIndex = -1;
		// Each removal drops that row from the selection, so the loop ends once nothing remains
		// selected.
		while((index = sugList.getSelectedIndex()) != -1) {
			lastIndex = index;

			// Remove the selected keyword
			model.removeElementAt(index);
		}

		// Select the next element when it's possible, select previous one
		index = lastIndex < model.getSize() - 1 ? lastIndex : model.getSize() - 1;
		// Keeps the selection at the removed position, clamped to the last row. When nothing was
		// selected, or the list is now empty, the index is -1.
		sugList.setSelectedIndex(index);
		sugList.ensureIndexIsVisible(index);
	}
}
