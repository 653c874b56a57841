/*
 * Drives a fresh start through the install dialog's "Connect To Existing DB" path to a prepared
 * database, then switches to a second one from the Tools menu. After the connect it checks three
 * things: the stored URL, that no agencies dialog opened, and that no property name is stored
 * twice. After the switch it checks that the program exits with status 0 and has stored the second
 * URL. The helper pick fills and confirms both database dialogs.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.Test;

import com.dalrivex.database.DbProperties;

/**
 * The first run connected to an existing database, a later start of that database (no agencies
 * window, one row for each property); then Tools > Switch DB picks another one, rewrites db.url and
 * ends the program.
 */
public class DbLocationTest {

	/**
	 * Fills the path field of the dialog with this title and then presses the given button. Both
	 * location dialogs here have this shape and differ only in the button, Select or Done. The
	 * text is set on the event thread because the field is a Swing component.
	 */
	static void pick(String title, File db, String button) throws Exception {
		final JTextField path = App.find(App.dialog(title), JTextField.class, null);
		App.edt(() -> {
			path.setText(db.getPath());
			return null;
		});
		App.press(title, button);
	}

	@Test
	public void connectsToExistingThenSwitches() throws Exception {
		App.prepare();
		File first = App.makeDb("first"), second = App.makeDb("second");
		App.start();
		InstallDialog install = App.window(InstallDialog.class, "Installing DalriVex...");
		App.click(App.find(install, JCheckBox.class, "I agree to this License Agreement"));
		App.press("Installing DalriVex...", "Connect To Existing DB");
		pick("Connecting To Existing Database", first, "Select");
		MainFrame frame = App.window(MainFrame.class, "DalriVex");
		assertEquals("jdbc:derby:" + first.getPath(), App.dbUrl());
		// Waits for whichever comes first, the agencies dialog or a stored client id. Without this
		// wait, the next assertion could pass only because the dialog had not opened yet.
		App.await(() -> App.showing("Select Stock Agencies") || DbProperties.get("Client.Id") != null);
		assertFalse("not a first session: no agencies", App.showing("Select Stock Agencies"));
		// Equal counts mean no property name occurs twice. For example, 12 rows with 12 distinct
		// names pass, while 12 rows with 11 distinct names fail.
		assertEquals(StandIns.query("SELECT COUNT(DISTINCT name) FROM properties"), StandIns.query("SELECT COUNT(*) FROM properties"));

		App.menu(frame, "Tools", "Switch DB");
		pick("Modify Database Location", second, "Done");
		// Switching the database ends the program, so the exit notice is acknowledged here. Status
		// and URL are read only after exitStatus has been set.
		App.press("Exiting DalriVex...", "OK");
		App.await(() -> App.exitStatus != null);
		assertEquals(0, App.exitStatus.intValue());
		assertEquals("jdbc:derby:" + second.getPath(), App.dbUrl());
	}
}
