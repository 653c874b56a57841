/*
 * Steps the upload dialog's card wizard back one card when Back is pressed, reading and
 * decrementing the dialog's shared cardIndex. Card 1 returns to the folder-browsing card and card
 * 2 to the site-selection card. Each branch also sets the status text and which navigation buttons
 * show, mirroring what NextAction sets for the same card when moving forward.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackAction implements ActionListener {
	private UploadDialog dialog = null;

	BackAction(UploadDialog dlg) {
		this.dialog = dlg;
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		// Card 0 has nothing before it, so it is only logged and cardIndex stays at 0.
		switch (dialog.cardIndex) {
		case 0:
			UploadDialog.logger.error("Cannot go back from the first card (cardId=0)");
			break;
		case 1:
			dialog.getCardLayout().show(dialog.getCardPanel(), dialog.getBrowsingPanel().getName() );
			dialog.setStatus("Select root folder containing images to be uploaded");
			dialog.getBackButton().setVisible(false);
			dialog.getUploadButton().setVisible(false);
			dialog.getCancelButton().setVisible(false);
			dialog.getCloseButton().setVisible(true);
			dialog.getNextButton().setVisible(true);
			--dialog.cardIndex;
			break;
		case 2:
			dialog.getCardLayout().show(dialog.getCardPanel(), dialog.getSitesPanel().getName() );
			dialog.setStatus("Select sites where your images will be uploaded");
			dialog.getBackButton().setVisible(true);
			dialog.getUploadButton().setVisible(false);
			dialog.getCancelButton().setVisible(false);
			dialog.getCloseButton().setVisible(true);
			dialog.getNextButton().setVisible(true);
			--dialog.cardIndex;
			break;
		default:
			UploadDialog.logger.error("Unknown cardId=" + dialog.cardIndex);
			break;
		}
	}
}
