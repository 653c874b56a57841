/*
 * Table-cell button that refreshes one row of site statistics. Clicking it logs the row index and
 * starts a new thread that runs RowRefreshTask with this button. The disabled icon stands for a
 * refresh in progress.
 */
package com.dalrivex.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public final class RefreshButton extends JButton implements ActionListener {

	int index = -1; // default value
	
	final SiteStatsTableModel owner;
	
	public RefreshButton(SiteStatsTableModel owner, int index) {	
		super(SiteStatsTableModel.refreshIcon);
		this.owner = owner;
		this.index = index;
		addActionListener(this);
		setDisabledIcon(SiteStatsTableModel.refreshingIcon);
		setToolTipText("Press to refresh statistics for this agency");
	}

	public final void actionPerformed(ActionEvent e) {
		if(SiteStatsTableModel.log.isDebugEnabled()) {
			SiteStatsTableModel.log.debug("Button pressed in row: " + index);
		}
		// Running the task on its own thread lets the click handler return without waiting for the
		// refresh to finish.
		new Thread(new RowRefreshTask(this)).start();
	}
}
