/*
 * Builds a database in the old format, starts the application on it and checks that the stored
 * version and the upload site rows were upgraded, reading the rows through sites(). It then enters
 * a wrong registration code three times and expects the program to exit with status 1 without
 * storing a code.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JTextField;

import org.junit.Test;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;

/**
 * A database of version 1.5.0 is upgraded at the start; then, with more than 10 uploads and no
 * registration, the registration dialog opens and the third wrong code ends the program.
 */
public class UpgradeTest {

	/**
	 * Writes one part per upload_sites row, ordered by alias. Each part is the alias, then " ftp "
	 * and the server when isFtpAccessAllowed is 1, then " no http" when isHttpAccessAllowed is 0,
	 * closed by ';'. For example, a row with FTP 1, server s and HTTP 0 gives "alias ftp s no
	 * http;". The shared connection is closed in finally, even when the query fails.
	 */
	static String sites() throws Exception {
		Connection c = DBConnector.getSharedConnection().acquire();
		try {
			StringBuilder b = new StringBuilder();
			ResultSet r = c.createStatement().executeQuery("SELECT alias, isFtpAccessAllowed, ftpServer, isHttpAccessAllowed FROM upload_sites ORDER BY alias");
			while (r.next())
				b.append(r.getString(1)).append(r.getInt(2) == 1 ? " ftp " + r.getString(3) : "").append(r.getInt(4) == 0 ? " no http" : "").append(';');
			return b.toString();
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}

	@Test
	public void upgradesOldDatabase() throws Exception {
		App.prepare();
		// The statements drop the columns that the upgrade has to add back, swap two site rows for
		// two other aliases, set the stored version to 1.5.0 and record 11 uploads. That count is
		// over the limit of 10 that brings up the registration dialog.
		App.setDbUrl("jdbc:derby:" + App.makeDb("old",
				"ALTER TABLE files DROP COLUMN thumbnail_path", "ALTER TABLE upload_files DROP COLUMN onSiteRef",
				"ALTER TABLE upload_sites DROP COLUMN ftpUserName", "ALTER TABLE upload_sites DROP COLUMN ftpPassword",
				"ALTER TABLE upload_sites DROP COLUMN isHttpAccessAllowed", "ALTER TABLE upload_sites DROP COLUMN isFtpAccessAllowed",
				"ALTER TABLE upload_sites DROP COLUMN ftpServer", "ALTER TABLE upload_sites DROP COLUMN ftpPort",
				"DELETE FROM upload_sites WHERE alias IN ('Fotolia', 'Alamy')",
				"INSERT INTO upload_sites (alias) VALUES ('iStockPhoto'), ('Pixamba')",
				"UPDATE properties SET value='1.5.0' WHERE name='Software.Version'",
				"INSERT INTO properties (name, value) VALUES ('FreeLicense.TotalFilesUploaded', '11')").getPath());
		App.start();
		// The announcement window comes first; its button opens the browser, and the test waits
		// for that before it looks for the registration dialog.
		App.press("Announcement: PantherMedia", " Register Now!");
		App.await(() -> App.browsed().contains("http://dalrivex.panthermedia.net"));

		RegisterDialog register = App.window(RegisterDialog.class, "Register your free copy of DalriVex");
		assertEquals("1.8.1", DbProperties.get("Software.Version"));
		// After the upgrade, the two deleted aliases are back, the two inserted ones are gone, and
		// the FTP and HTTP flags are filled in.
		assertEquals("123rf;Alamy;BigStockPhoto;CanStockPhoto;DreamsTime ftp upload.dreamstime.com;Fotolia;PantherMedia;"
				+ "ShutterStock ftp ftp.shutterstock.com no http;", sites());

		App.edt(() -> {
			register.firstNameField().setText("Ann");
			register.lastNameField().setText("Lee");
			register.emailField().setText("ann@example.org");
			register.registrationCodeField().setText("0000");
			return null;
		});
		// Each of the first two wrong codes brings an error dialog that is closed. The third
		// brings the failure dialog, and closing it ends the program.
		for (int i = 0; i < 2; i++) {
			App.press("Register your free copy of DalriVex", "OK");
			App.press("Error registering DalriVex", "OK");
		}
		App.press("Register your free copy of DalriVex", "OK");
		App.press("Failed to register the software", "OK");
		App.await(() -> App.exitStatus != null);
		assertEquals(1, App.exitStatus.intValue());
		assertTrue(DbProperties.get("Registration.Code") == null);
	}
}
