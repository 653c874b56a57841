package com.dalrivex.database;

import com.dalrivex.ui.DialogUtils;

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
        // clicked on the event dispatch thread, as the Substance skins require
        DialogUtils.onEventThread(new Runnable() { public void run() { owner.buttons[rowIndex].doClick(); } });
    }
}
