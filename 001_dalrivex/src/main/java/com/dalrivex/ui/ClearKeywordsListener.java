/*
 * Empties a keyword list's model after the user confirms in a yes/no dialog parented to the
 * panel's owner.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

final class ClearKeywordsListener implements ActionListener {
	
	private KeywordListMouseListener panel;
	
	ClearKeywordsListener(
		KeywordListMouseListener panel) {
		
		this.panel = panel;
	}
	
	public final void actionPerformed(ActionEvent e) {
		//Clear the keyword list after confirmation
		int result = JOptionPane.showConfirmDialog(this.panel.owner, 
				"Do you want to delete all keywords in this list?", 
				"Confirm deleting all keywords", JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, leaves the list as it is. The
		// cast requires the list's model to be a DefaultListModel.
		if (result == JOptionPane.YES_OPTION) { 
			((DefaultListModel)this.panel.list.getModel()).removeAllElements();
		}
	}
	
}
