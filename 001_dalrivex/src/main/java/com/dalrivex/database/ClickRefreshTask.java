package com.dalrivex.database;

/**
 * Thread for implementation "Refresh" button press on separate row for given index
 * This class is package visibility.
 */
final class ClickRefreshTask implements Runnable {
    
    private int rowIndex = 0;
    private SiteStatsTableModel owner = null;
    
    ClickRefreshTask(SiteStatsTableModel owner, int rowIndex) {
        this.owner = owner;
        this.rowIndex = rowIndex;
    }
    
    public final void run() {
        owner.buttons[rowIndex].doClick();
    }
}
