/*
 * Restores the previous session's view when the preview panel is first placed in a visible window
 * hierarchy. It compares two stored timestamps to detect a first run and then opens the account
 * dialog. It then shows the last selected file, or else the last selected directory.
 */
package com.dalrivex.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.dalrivex.db.DbProperties;
import com.dalrivex.exif.ImageFile;

final class AncestorPreviewListener implements AncestorListener {
	private ImagePreviewPanel panel = null;
	
	AncestorPreviewListener(ImagePreviewPanel aPanel, MainWindow aFrame) {
		panel = aPanel;
	}
	
	public final void ancestorAdded(final AncestorEvent event) {
		// Install time equal to last-run time is taken to mean the app has never run before, so
		// the account menu item is clicked programmatically.
		if (DbProperties.get("AppInstallationTimeMillis").equalsIgnoreCase(DbProperties.get("AppLastRunTimeMillis"))) {
			// First run
			panel.mainFrame.getAccountItem().doClick();
		}
		String lastSelectedFilePath = DbProperties.get("LastSelectedFilePath");
		String lastSelectedDirPath = DbProperties.get("LastSelectedDirPath");
		// A stored file path wins over a directory path; an empty or missing value falls through
		// to the next choice.
		if (lastSelectedFilePath != null && !lastSelectedFilePath.equals("")) {
			panel.mainFrame.showFile(ImageFile.forPath(lastSelectedFilePath));
		}
		else if (lastSelectedDirPath != null && !lastSelectedDirPath.equals("")) {
			panel.mainFrame.showFile(ImageFile.forPath(lastSelectedDirPath));
		}
	}
	
	public final void ancestorRemoved(final AncestorEvent event) {
	}
	
	public final void ancestorMoved(final AncestorEvent event) {
	}
}
