/*
 * Swaps the selected keyword with the one below it, then moves the selection and the view along
 * with it. A row must be selected and must not be the last one, or model.set gets an index out of
 * range.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class MoveDownListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	MoveDownListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void actionPerformed(ActionEvent ae) {
		int selected = dialog.getSelectedList().getSelectedIndex();
		DefaultListModel model = (DefaultListModel) dialog.getSelectedList().getModel();
		Object temp = model.getElementAt(selected);
		// set returns the element that was at selected+1, and that element is then written into
		// the selected slot.
		Object oldObject = model.set(selected+1, temp);
		model.set(selected, oldObject);
		dialog.getSelectedList().setSelectedIndex(selected+1);
		dialog.getSelectedList().ensureIndexIsVisible(selected+1);
	}
}
