package com.dalrivex.database;

final class ButtonInitializer implements Runnable {
	
	private int index;
	private SiteStatsTableModel owner;
	
	ButtonInitializer(SiteStatsTableModel owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	public final void run() {
		owner.buttons[index] = new RefreshButton(owner, index);
		owner.buttons[index].doClick();
	}
}
