/*
 * Hides the translation dialog when its cancel control fires. It first offers to stop a
 * translation worker that is still running, then resets the status pane to the opening
 * instructions.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class CancelTaskActionListener implements ActionListener {
	
	private TranslateFolderDialog owner;

	CancelTaskActionListener(TranslateFolderDialog owner) {
		this.owner = owner;
	}
	
	public final void actionPerformed(ActionEvent e) {
		if (owner.translationWorker != null) {
			if (!owner.translationWorker.isDone()) {
				int selectedOption = JOptionPane.showConfirmDialog(owner,
								"Previous translation task is still in progress. Do you want to stop it and close the window?",
								"Cancel running task and exit?", 
								JOptionPane.YES_NO_OPTION);
				// Answering No or closing the confirm box leaves the worker running, but the
				// dialog is still hidden below.
				if (selectedOption == JOptionPane.YES_OPTION) {
					owner.translationWorker.cancel(true);
				}
			}
		}
		// The pane is cleared first so that append adds the instructions to an empty pane and not
		// after earlier output.
		owner.getStatusPane().setText("");
		owner.getStatusPane().append("Select source and destination folders, source and destination languages and what metadata you want to translate. Metadata for all files in source folder will be translated and the translated files will be stored in the destination folder.");
		owner.setVisible(false);
	}
}
