/*
 * Checks for a newer version through UpdateChecker. When one is found, it hands dialog creation
 * and the update dialog to DialogUtil.onEventThread. Progress is logged on JLauncher's logger.
 */
package com.dalrivex.ui;

import com.dalrivex.net.HttpStatusException;
import com.dalrivex.net.UpdateChecker;

final class UpdateCheckTask implements Runnable {
    private MainWindow mainWindow;

    UpdateCheckTask(MainWindow mainWindow) {
		this.mainWindow = mainWindow;
	}

	public final void run() {
        JLauncher.logger.info("Look up for the new software updates started...");
        try {
            final UpdateChecker uc = new UpdateChecker();
            if (uc.isUpdateAvailable()) {
                JLauncher.logger.info("Software updates are available! Starting the download...");
                // the dialogs are made on the event dispatch thread, as the Substance skins require
                DialogUtil.onEventThread(new Runnable() { public void run() {
                // The progress dialog is configured here before showUpdateDialog runs in the same
                // Runnable.
                ProgressDialog pd = new ProgressDialog(mainWindow);
                pd.setTitle("Downloading software updates...");
                pd.getProgressBar().setToolTipText("Downloading software updates, please wait...");
                uc.showUpdateDialog(mainWindow);
                } });
                JLauncher.logger.info("New software updates downloaded");
            } else {
                JLauncher.logger.info("No new software updates");
            }
        } catch (HttpStatusException e) {
            // Only HttpStatusException is caught here; any other exception leaves run.
            JLauncher.logger.error("Update lookup failed", e);
            // The exception's message is shown as the dialog text.
            DialogUtil.showErrorDialog(mainWindow, e.getMessage(), "Update lookup failed");
        }
	}
}
