/*
 * Hides the statistics dialog when Close is pressed; it is hidden rather than disposed, so it can
 * be shown again.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener
{
	private SalesStatsDialog dialog = null;
	
	CloseAction(SalesStatsDialog dlg)
	{
		dialog = dlg;
	}
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		dialog.setVisible(false);
	}
}
