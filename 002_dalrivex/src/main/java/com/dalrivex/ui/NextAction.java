/*
 * Advances the upload dialog's card wizard on Next, reading and incrementing the shared cardIndex.
 * From card 0 it shows the site-selection card and rebuilds the site table from a fresh model.
 * From card 1 it shows the main upload card and clicks Upload itself, so reaching the last card
 * starts the upload with no further press.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class NextAction implements ActionListener {

	private UploadDialog dialog = null;

	NextAction(UploadDialog dlg) {
		this.dialog = dlg;            
	}
	@Override
	public final void actionPerformed(ActionEvent event) {
		switch (dialog.cardIndex) {
		case 0:
			dialog.getCardLayout().show(dialog.getCardPanel(), dialog.getSitesPanel().getName() );
			dialog.setStatus("Select sites where your images will be uploaded");
			dialog.getBackButton().setVisible(true);
			dialog.getUploadButton().setVisible(false);
			dialog.getCancelButton().setVisible(false);
			dialog.getCloseButton().setVisible(true);
			dialog.getNextButton().setVisible(true);
			// Clearing the cached model makes getTableModel build a new ChannelTableModel, so the
			// site list is reloaded each time this card is entered.
			dialog.tableModel = null;
			dialog.getTable().setModel( dialog.getTableModel() );
			JCheckBox checkbox = new JCheckBox();
			dialog.getTable().getColumnModel().getColumn(0).setMaxWidth(checkbox.getWidth());
			dialog.getTable().getColumnModel().getColumn(0).setWidth(checkbox.getWidth());
			dialog.cardIndex++;
			break;
		case 1:
			dialog.getCardLayout().show(dialog.getCardPanel(), dialog.createMainPanel().getName() );
			dialog.setStatus("Press \"Upload\" button to verify and upload your images");
			dialog.getBackButton().setVisible(true);
			dialog.getUploadButton().setVisible(true);
			dialog.getCancelButton().setVisible(true);
			dialog.getCancelButton().setEnabled(false);
			dialog.getCloseButton().setVisible(true);
			dialog.getNextButton().setVisible(false);
			dialog.cardIndex++;
			// The upload starts here, after cardIndex has already reached 2.
			dialog.getUploadButton().doClick();
			break;
		default:
			UploadDialog.logger.error("Unknown cardId=" + dialog.cardIndex);
		}
	}
}
