package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
	private StatisticsFrame dlg;
	
	RefreshListener(StatisticsFrame dlg) {
		this.dlg = dlg;
	}
	
	public final void actionPerformed(ActionEvent evt) {
		// Every site's statistics are fetched again; the model reports each row as it changes.
		dlg.tableModel.refresh();
		dlg.getTable().revalidate();
	}
}
