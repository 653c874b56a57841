/*
 * Moves a three-step card wizard in FolderUploadDialog back by one step when its Back button
 * fires. It reads and then decrements the dialog's shared step counter, shows the earlier card by
 * that panel's name, resets the status text and sets the button row to match the earlier step.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackNavigationListener implements ActionListener {
	
	private FolderUploadDialog owner;
	
	BackNavigationListener(FolderUploadDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent event) {
		// Step 0 has no card before it, so it only logs; steps 1 and 2 go back to the browsing and
		// sites cards, and any other value is logged.
		switch (owner.step) {
			
			case 0: {
				FolderUploadDialog.logger.error("Cannot go back from the first card (cardId=0)");
				return;
			}	
			case 1: {
				owner.getCardLayout().show(owner.createCardPanel(), owner.createBrowsingPanel().getName());
				owner.setStatus("Select root folder containing images to be uploaded");
				owner.getBackButton().setVisible(false);
				owner.getUploadButton().setVisible(false);
				owner.getCancelButton().setVisible(false);
				owner.getCloseButton().setVisible(true);
				owner.getNextButton().setVisible(true);
				// The step is decremented only after the card switch, so it keeps matching the
				// card on show; from step 2 it becomes 1.
				owner.step -= 1;
				return;
			}	
			case 2: {
				owner.getCardLayout().show(owner.createCardPanel(), owner.createSitesPanel().getName());
				owner.setStatus("Select sites where your images will be uploaded");
				owner.getBackButton().setVisible(true);
				owner.getUploadButton().setVisible(false);
				owner.getCancelButton().setVisible(false);
				owner.getCloseButton().setVisible(true);
				owner.getNextButton().setVisible(true);
				owner.step -= 1;
				return;
			}
			default: {
				FolderUploadDialog.logger.error("Unknown cardId="+owner.step);
			}
		}
	}
}
