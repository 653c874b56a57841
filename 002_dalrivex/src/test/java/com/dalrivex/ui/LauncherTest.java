/*
 * Checks a first run's install: the properties file, the database folder, six tables in the PSM1
 * schema and the first settings. Then it checks that a second launch without wiping the data
 * reuses them, keeping the install time and updating the last run time. It also checks how version
 * strings are compared.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.SharedConnection;

/** First run: EULA, schema and settings; a later start opens the main window without the installer. */
public class LauncherTest {

	@Test
	public void firstRunInstallsThenLaterStartOpensMainWindow() throws Exception {
		MainWindow first = Fixture.start();
		assertTrue(new File(Fixture.APPDATA, "DalriVex.properties").isFile());
		assertTrue(new File(SharedConnection.getDbPath()).isDirectory());
		Connection c = DBConnector.getSharedConnection().acquire();
		try {
			for (String table : new String[] {"FILES", "PROPERTIES", "KEYWORDS_RANKS", "KEYWORDS_FILES", "CHANNELS", "UPLOAD_FILES"}) {
				assertTrue(table, c.getMetaData().getTables(null, "PSM1", table, null).next());
			}
		} finally {
			DBConnector.getSharedConnection().close();
		}
		assertEquals("2.0.3", DbProperties.get("Software.Version"));
		assertEquals("480000", DbProperties.get("Upload.Timeout"));
		assertNotNull(DbProperties.get("Client.Id"));
		String installed = DbProperties.get("AppInstallationTimeMillis");
		// On the first run both times hold the same value.
		assertEquals(installed, DbProperties.get("AppLastRunTimeMillis"));

		Fixture.edt(first::dispose);
		// Lets the clock move so that the second run's millisecond timestamp can differ from the
		// first.
		Thread.sleep(5);
		// Launched directly rather than through start(), so the data stays and the main window is
		// expected without the installer.
		Fixture.launch().join(60000);
		MainWindow later = Fixture.await(MainWindow.class, null);
		assertNotEquals(first, later);
		assertEquals(installed, DbProperties.get("AppInstallationTimeMillis"));
		assertNotEquals(installed, DbProperties.get("AppLastRunTimeMillis"));
	}

	@Test
	public void versionsCompareByTheirNumbers() {
		// Parts compare as numbers: 10 beats 3, and 2.0 beats 1.9.9 on its first part.
		assertTrue(SharedConnection.isNewerVersion("2.0.3", "2.0.10"));
		assertTrue(SharedConnection.isNewerVersion("1.9.9", "2.0"));
		assertFalse(SharedConnection.isNewerVersion("2.0.3", "2.0.3"));
		assertFalse(SharedConnection.isNewerVersion("2.1", "2.0.9"));
		assertFalse(SharedConnection.isNewerVersion("2.0.3", "2.0.3.1")); // only three parts count
	}
}
