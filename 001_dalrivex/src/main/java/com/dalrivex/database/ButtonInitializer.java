package com.dalrivex.database;

import com.dalrivex.ui.DialogUtils;

final class ButtonInitializer implements Runnable {
	
	private int index;
	private SiteStatsTableModel owner;
	
	ButtonInitializer(SiteStatsTableModel owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	// The button is made and clicked on the event dispatch thread, as the Substance skins require.
	public final void run() {
		DialogUtils.onEventThread(new Runnable() { public void run() {
		owner.buttons[index] = new RefreshButton(owner, index);
		owner.buttons[index].doClick();
		} });
	}
}
