/*
 * Runs startup tasks when the preview panel is added to a component hierarchy. It opens the
 * agencies menu item on first run, creates a client ID if none is stored, shows registration when
 * required, and reopens the last selected file or folder.
 */
package com.dalrivex.ui;

import java.util.Random;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Licensing;
import com.dalrivex.indexing.ImageFile;

final class StartupAncestorListener implements AncestorListener {

	private ImagePreviewPanel owner;
	
	StartupAncestorListener(ImagePreviewPanel owner, MainFrame mainFrame) {
		this.owner = owner;
	}
	
	public final void ancestorAdded(AncestorEvent event) {
		// Equal install and last-run times mark the first run, and clicking the menu item runs its
		// action.
		if (DbProperties.get("AppInstallationTimeMillis").equalsIgnoreCase(DbProperties.get("AppLastRunTimeMillis"))) {
			owner.mainWindow.getAgenciesItem().doClick();
		}
		if (DbProperties.get("Client.Id") == null) {
			Random random = new Random();
			// The hex ID adds a random long to the current time in milliseconds; a sum past the
			// long range wraps.
			String uniqueId = Long.toHexString(random.nextLong()+System.currentTimeMillis());
			DbProperties.set("Client.Id", uniqueId);
			MainFrame.log.info("Application ID: "+uniqueId);
		}
		if (Licensing.isRegistrationRequired()) {
			RegisterDialog regDlg = new RegisterDialog(owner.mainWindow);
			// The registration dialog is shown before the last file is reopened below.
			regDlg.setVisible(true);
		}
		String lastFilePath = DbProperties.get("LastSelectedFilePath");
		String lastDirPath = DbProperties.get("LastSelectedDirPath");
		// A stored file path wins, and the folder path is used only when the file path is null or
		// empty.
		if (!(lastFilePath == null || lastFilePath.equals(""))) {
			owner.mainWindow.showFile(ImageFile.fromPath(lastFilePath));
		} else if (!(lastDirPath == null || lastDirPath.equals(""))) {
			owner.mainWindow.showFile(ImageFile.fromPath(lastDirPath));
		}
	}
	
	public final void ancestorRemoved(AncestorEvent event) {
	}
	
	public final void ancestorMoved(AncestorEvent event) {
	}
}
