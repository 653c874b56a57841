package com.dalrivex.database;

import com.dalrivex.ui.DialogUtils;

/**
 * Thread for implementation "Refresh" button press on separate row for given index
 * This class is package visibility.
 */
final class RowRefreshTask implements Runnable {
    
    private RefreshButton button;
    
    RowRefreshTask(RefreshButton button){
        this.button = button;
    }
    
    /**
     * This method do actual refresh for single row after user hits "Refresh" button for the row.
     */
    public final void run() {
        try {
            // Disable button while refreshing, on the event dispatch thread as the Substance skins require
            DialogUtils.onEventThread(new Runnable() { public void run() {
            button.setEnabled(false);
            // Refresh button icon
            button.owner.fireRowChanged(button.index);
            } });
            // Get statistics
            button.owner.loadStatistics(button.index);
        } finally {
            DialogUtils.onEventThread(new Runnable() { public void run() {
            button.setEnabled(true);
            // Refresh button icon
            button.owner.fireRowChanged(button.index);
            } });
        }
    }
}
