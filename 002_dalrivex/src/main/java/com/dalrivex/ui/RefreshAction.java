/*
 * Reloads the statistics model when Refresh is pressed, then revalidates the table so it lays out
 * the refreshed rows.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener
{
	private SalesStatsDialog dialog = null;
	
	RefreshAction(SalesStatsDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.model.refresh();
		dialog.getTable().revalidate();
	}
}
