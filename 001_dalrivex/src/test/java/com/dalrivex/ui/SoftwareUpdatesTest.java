package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Test;

/**
 * Help > Software Updates against the update stand-in: with its version 1.8.1 there is nothing to
 * do; with a newer one the program offers the update (also in its lookup at start) and, on Yes,
 * downloads each listed file over the local one.
 */
public class SoftwareUpdatesTest {

	@Test
	public void upToDateThenAnUpdateIsOfferedAndDownloaded() throws Exception {
		MainFrame frame = StandIns.start("1.8.1");
		StandIns.menu("Help", "Software Updates");
		assertTrue(StandIns.dismiss("No updates available").contains("No new updates available yet"));

		// a newer version with a file, which the program has in an older form (paths are relative to the program's folder)
		File updates = new File(StandIns.STATE, "config/updates-001");
		File local = new File("target/update-test/notes.txt");
		StandIns.write(local, "1.8.1 notes");
		StandIns.write(new File(updates, "version.txt"), "1.8.2");
		StandIns.write(new File(updates, "update_files_list.txt"), "target/update-test/notes.txt\n");
		StandIns.write(new File(updates, "target/update-test/notes.txt"), "1.8.2 notes");
		// the lookup at start offers it too
		JLauncher.startWorker(frame);
		JDialog offer = StandIns.dialog("Software updates are available!");
		StandIns.click(offer, "No");
		StandIns.await(() -> !offer.isShowing());
		StandIns.menu("Help", "Software Updates");
		StandIns.click(StandIns.dialog("Software updates are available!"), "Yes");
		assertTrue(StandIns.dismiss("Update successfully completed").contains("All files were successfully downloaded and updated"));
		assertEquals("1.8.2 notes", new String(Files.readAllBytes(local.toPath()), "UTF-8"));
	}
}
