/*
 * Starts with no database in the application directory and ticks the EULA box, which enables
 * Install, then installs a new database. It checks that the first session opens the agencies
 * dialog at once and that the stored URL points at the new Derby directory. It also checks the
 * stored version and that the install and last-run times start equal. The client id appears
 * asynchronously, so the test ends by polling for it.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

import org.junit.Test;

import com.dalrivex.database.DbProperties;

/** The first start: the EULA, then Install makes a new database where the installer says. */
public class FirstRunTest {

	@Test
	public void installsNewDatabase() throws Exception {
		App.prepare();
		File db = new File(App.dir, "DalriVex_DB");
		// Deleting the directory first makes this start a first run, whatever an earlier run left
		// there.
		App.delete(db);
		App.start();
		final InstallDialog install = App.window(InstallDialog.class, "Installing DalriVex...");
		final JButton installButton = App.find(install, JButton.class, "Install");
		// Install is checked as disabled before the box is ticked. The await below then polls
		// until the click has enabled it.
		assertFalse("Install waits for the EULA box", installButton.isEnabled());
		assertTrue(App.find(install, JEditorPane.class, null).getText().contains("End User Licence Agreement"));
		App.click(App.find(install, JCheckBox.class, "I agree to this License Agreement"));
		App.await(new Callable<Boolean>() {
			public Boolean call() {
				return installButton.isEnabled();
			}
		});
		App.click(installButton);

		// The first session opens the stock agencies at once.
		App.window(StockAgencyDialog.class, "Select Stock Agencies");
		App.press("Select Stock Agencies", "Cancel");
		App.window(MainFrame.class, "DalriVex");
		assertEquals("jdbc:derby:" + db.getPath(), App.dbUrl());
		// seg0 is the data directory Derby creates inside a database it has booted, so its
		// presence shows the database was really made.
		assertTrue(new File(db, "seg0").isDirectory());
		assertEquals("1.8.1", DbProperties.get("Software.Version"));
		// The two times are equal only before any later start updates the last-run time.
		assertEquals(DbProperties.get("AppInstallationTimeMillis"), DbProperties.get("AppLastRunTimeMillis"));
		App.await(new Callable<Boolean>() {
			public Boolean call() {
				return DbProperties.get("Client.Id") != null;
			}
		});
	}
}
