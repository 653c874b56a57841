/*
 * Starts a folder translation from the dialog's inputs after validating them, replacing any worker
 * that is still running. The new worker is stored on the dialog so the cancel action and later
 * runs can find it.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class TranslateActionListener implements ActionListener {
	
    private TranslateFolderDialog owner;
	
	TranslateActionListener(TranslateFolderDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if (!TranslateFolderDialog.validateInputs(owner,true)) {
			return;
		}
		// A result of 0 aborts the action; any other value is passed to the worker as its mode.
		int selectedMode = TranslateFolderDialog.getFileCount(owner);
		if (selectedMode == 0) {
			return;
		}
		if (owner.translationWorker != null) {
			if (!owner.translationWorker.isDone()) {
				int selectedOption = JOptionPane.showConfirmDialog(owner,
								"Previous translation task is still in progress. Do you want to stop it and start the new translation task?",
								"Cancel previous job?", 
								JOptionPane.YES_NO_OPTION);
				// Only an explicit No keeps the old task; closing the box does not equal
				// NO_OPTION, so the old worker is cancelled and the new task starts.
				if (selectedOption == JOptionPane.NO_OPTION) {
					return;
				}
				owner.translationWorker.cancel(true);
			} else {
				TranslateFolderDialog.log.debug("Translator not null, but it is Done!");
			}
		}
		// The pane is cleared so the new run's messages start from empty.
		owner.getStatusPane().setText("");
		owner.translationWorker = 
			new TranslateFolderWorker(owner,
									  selectedMode,
									  owner.getSourceFolderField().getText(), 
									  (String)owner.sourceLanguageComboBox.getSelectedItem(),
							          owner.getDestinationField().getText(), 
							          (String)owner.dstLanguageCombo.getSelectedItem()); 
		owner.translationWorker.execute();
	}
}
