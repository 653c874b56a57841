package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class TranslateActionListener implements ActionListener {
	
    private TranslateDialog owner;
	
	TranslateActionListener(TranslateDialog owner) {
		this.owner = owner;
	}
	
	/**
	 * Starts a folder translation. Invalid inputs or a mode of 0 start nothing.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (!TranslateDialog.validateInputs(owner,true)) {
			return;
		}
		int selectedMode = TranslateDialog.getSelectedMode(owner);
		if (selectedMode == 0) {
			return;
		}
		if (owner.translationWorker != null) {
			if (!owner.translationWorker.isDone()) {
				int selectedOption = JOptionPane.showConfirmDialog(owner,
								"Previous translation task is still in progress. Do you want to stop it and start the new translation task?",
								"Cancel previous job?", 
								JOptionPane.YES_NO_OPTION);
				// Only an explicit No keeps the old task. Closing the confirm dialog returns
				// CLOSED_OPTION, which falls through and cancels it.
				if (selectedOption == JOptionPane.NO_OPTION) {
					return;
				}
				owner.translationWorker.cancel(true);
			} else {
				TranslateDialog.log.debug("Translator not null, but it is Done!");
			}
		}
		owner.getStatusPane().setText("");
		// The field is replaced, so only the newest worker can be cancelled through it later.
		owner.translationWorker = 
			new TranslateFolderWorker(owner,
									  selectedMode,
									  owner.getSourceField().getText(), 
									  (String)owner.getSourceLanguageCombo().getSelectedItem(),
							          owner.getDestinationField().getText(), 
							          (String)owner.getDestinationLanguageCombo().getSelectedItem()); 
		owner.translationWorker.execute();
	}
}
