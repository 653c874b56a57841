/*
 * Drives Tools > LightBurner Account end to end against the servers StandIns.start launches, whose
 * accounts file gives demo the password demo123 and the channels 3 and 5. Credentials are typed
 * into LoginDialog on the event thread and Save is queued with StandIns.click. A wrong password
 * must leave the dialog open and store nothing, while the right one must close it, store both
 * properties and fill the channels table.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;

import javax.swing.JDialog;

import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;

/** Tools > LightBurner Account, against the Lightburner stand-in. */
public class LightburnerAccountTest {

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneIsStoredWithTheChannels() throws Exception {
		StandIns.start("2.0.3");
		StandIns.menu("Tools", "LightBurner Account");
		LoginDialog login = (LoginDialog) StandIns.dialog("Enter Your Username and Password");
		StandIns.onEdt(() -> {
			login.usernameField.setText("demo");
			login.passwordField.setText("demo12");
			return null;
		});
		StandIns.click(login, "Save");
		JDialog error = StandIns.dialog("Login Verification Failed");
		assertTrue(StandIns.message(error).startsWith("Invalid user credentials for Lightburner.com"));
		StandIns.click(error, "OK");
		// StandIns.click only queues the press, so the test waits for the error dialog to close
		// before it checks the login dialog.
		StandIns.await(() -> !error.isShowing());
		assertTrue(login.isShowing());
		assertNull(DbProperties.get("Lightburner.username"));

		StandIns.onEdt(() -> {
			login.passwordField.setText("demo123");
			return null;
		});
		StandIns.click(login, "Save");
		StandIns.await(() -> !login.isShowing());
		assertEquals("demo", DbProperties.get("Lightburner.username"));
		assertEquals("demo123", DbProperties.get("Lightburner.password"));
		// The rows are ordered by cid, so the assertions below expect channel 3, then 5, then no
		// third row.
		ResultSet rs = DBConnector.getSharedConnection().acquire().createStatement().executeQuery("SELECT cid, name FROM channels ORDER BY cid");
		try {
			assertTrue(rs.next());
			assertEquals(3, rs.getInt(1));
			assertEquals("Lightburner Stock", rs.getString(2));
			assertTrue(rs.next());
			assertEquals(5, rs.getInt(1));
			assertEquals("Photo Market", rs.getString(2));
			assertFalse(rs.next());
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}
}
