package com.dalrivex.ui;

import javax.swing.JOptionPane;

import com.dalrivex.site.UploadException;

/**
 * Looks up new software updates and downloads them when available.
 */
final class UpdateLookupTask implements Runnable {
    private MainFrame parent = null;

    /**
     * Accepts a component which is to be a parent dialog.
     */
    UpdateLookupTask(MainFrame parent) {
        this.parent = parent;
    }

    /**
     * Runs the lookup on the calling thread. Only UploadException is caught here; it is logged and
     * also shown as an error dialog over the main frame. The dialogs are made on the event dispatch thread.
     */
    public final void run() {
        JLauncher.LOG.info("Look up for the new software updates started...");

        try {
            final com.dalrivex.site.UpdateChecker updateChecker = new com.dalrivex.site.UpdateChecker();
            if(updateChecker.isNewerVersionAvailable()) {
                JLauncher.LOG.info("Software updates are available! Starting the download...");
                // The progress dialog is built only when a newer version is found, and is handed
                // to showUpdateDialog to report the download; both on the event dispatch thread.
                DialogUtils.onEventThread(new Runnable() { public void run() {
                final ProgressDialog progressDialog = new ProgressDialog(parent);
                progressDialog.setTitle("Downloading software updates...");
                progressDialog.getProgressBar().setToolTipText("Downloading software updates, please wait...");
                updateChecker.showUpdateDialog(parent, progressDialog);
                } });
                JLauncher.LOG.info("New software updates downloaded");
            } else {
                JLauncher.LOG.info("No new software updates");
            }
        } catch (final UploadException e) {
            JLauncher.LOG.error("Update lookup failed", e);
            DialogUtils.onEventThread(new Runnable() { public void run() { JOptionPane.showMessageDialog(
                    parent, e.getMessage(), "Update lookup failed", JOptionPane.ERROR_MESSAGE); } });
        }
    }
}
