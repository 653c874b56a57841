/*
 * Hides the statistics frame without disposing it, so the same frame can be shown again.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener {
	private StatisticsFrame dlg;
	
	HideDialogListener(StatisticsFrame dlg) {
		this.dlg = dlg;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		dlg.setVisible(false);

	}
}
