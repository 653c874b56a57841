/*
 * Removes every selected image by repeatedly deleting the lowest selected index until nothing is
 * selected. It then selects a neighbouring row, if any remain, and refreshes the dialog's buttons.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.db.FileListModel;

final class RemoveSelectedListener implements ActionListener {
	private ManageMetadataFrame dialog;
	
	RemoveSelectedListener(ManageMetadataFrame dialog) {
		this.dialog = dialog;
	}//RemoveSelectedListener
	@Override
	public final void actionPerformed(ActionEvent ae) {
			FileListModel model = (FileListModel) dialog.getImageList().getModel();
			int pos = -1;
			// getSelectedIndex gives the smallest selected index; removing that row also drops it
			// from the selection, so the loop ends when the selection is empty.
			while (dialog.getImageList().getSelectedIndex() != -1) {
				pos = dialog.getImageList().getSelectedIndex();
				model.removeElementAt(pos);
			}
			//put selection on the next index
			if (model.getSize() > 0) {
				int index;
				// pos is the index of the last removal; deleting selected rows 2 and 3 out of 6
				// leaves 4 items and pos 2, so row 2 is selected, and a pos past the new end
				// selects the last row.
				if (pos < model.getSize()-1) {
					index = pos;
				} else {
					index = model.getSize()-1;
				}
				dialog.getImageList().setSelectedIndex(index);
				dialog.getImageList().ensureIndexIsVisible(index);
			}
			dialog.updateButtonsState();
	}//actionPerformed
}//RemoveSelectedListener
