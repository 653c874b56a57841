package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class NextListener implements ActionListener {
	
	private FolderUploadDialog owner;
	
	NextListener(FolderUploadDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Moves the wizard forward one card and sets that card's buttons. The last card starts the upload.
	 */
	public final void actionPerformed(ActionEvent event) {
		switch (owner.step) {
			case 0: {
				// On to site selection, with the site list loaded again.
				owner.getCardLayout().show(owner.createCardPanel(), owner.createSitesPanel().getName());
				owner.setStatus("Select sites where your images will be uploaded");
				owner.getBackButton().setVisible(true);
				owner.getUploadButton().setVisible(false);
				owner.getCancelButton().setVisible(false);
				owner.getCloseButton().setVisible(true);
				owner.getNextButton().setVisible(true);
				owner.siteModel = null;
				owner.getSitesTable().setModel(owner.getSiteModel());
				// setModel recreates the columns, so the first column's width is limited again.
				JCheckBox box = new JCheckBox();
				owner.getSitesTable().getColumnModel().getColumn(0).setMaxWidth(box.getWidth());
				owner.getSitesTable().getColumnModel().getColumn(0).setWidth(box.getWidth());
				owner.step += 1;
				return;
			}
			case 1: {
				// On to the upload card; Cancel stays disabled until the upload enables it.
				owner.getCardLayout().show(owner.createCardPanel(), owner.createMainPanel().getName());
				owner.setStatus("Press \"Upload\" button to verify and upload your images");
				owner.getBackButton().setVisible(true);
				owner.getUploadButton().setVisible(true);
				owner.getCancelButton().setVisible(true);
				owner.getCancelButton().setEnabled(false);
				owner.getCloseButton().setVisible(true);
				owner.getNextButton().setVisible(false);
				owner.step += 1;
				owner.getUploadButton().doClick();
				return;
			}
			default: {
				FolderUploadDialog.logger.error("Unknown cardId="+owner.step);
			}
		}
	}
}
