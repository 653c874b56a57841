/*
 * Runs the update check against files written into the server state. First the served version
 * equals the running one, which reports no update. Then it is 2.0.10 with a two-file list: the
 * start-up check's offer is refused, the menu check's offer is accepted, and the program folder
 * that user.dir points to is compared with the served files.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Test;

/** Help > Software Updates and the check at start, against the update stand-in's version file and update files. */
public class SoftwareUpdatesTest {

	@Test
	public void upToDateIsSaidAndANewerVersionIsDownloadedIntoTheProgramFolder() throws Exception {
		MainWindow window = StandIns.start("2.0.3");
		StandIns.menu("Help", "Software Updates");
		JDialog none = StandIns.dialog("No software updates available");
		assertTrue(StandIns.message(none).contains("Your software is up to date!"));
		StandIns.click(none, "OK");

		File updates = new File(StandIns.STATE, "config/updates");
		// 2.0.10 must count as newer than 2.0.3, which a plain string comparison would not give.
		StandIns.write(new File(updates, "version.txt"), "2.0.10\n");
		StandIns.write(new File(updates, "update_files_list.txt"), "EULA.html\nlib/dalrivex.jar\n");
		StandIns.write(new File(updates, "EULA.html"), "<html>EULA of 2.0.10</html>");
		byte[] jar = new byte[100000];
		// A varying 100000-byte pattern makes a truncated or altered copy fail the byte
		// comparison.
		for (int i = 0; i < jar.length; i++) jar[i] = (byte) (i * 31);
		new File(updates, "lib").mkdirs();
		Files.write(new File(updates, "lib/dalrivex.jar").toPath(), jar);
		// the check at start offers it too
		JLauncher.startInBackground(window);
		JDialog offer = StandIns.dialog("Software updates are available!");
		StandIns.click(offer, "No");
		StandIns.await(() -> !offer.isShowing());
		File program = Files.createTempDirectory("program").toFile();
		new File(program, "lib").mkdirs();
		StandIns.write(new File(program, "EULA.html"), "<html>EULA of 2.0.3</html>");
		System.setProperty("user.dir", program.getPath());

		StandIns.menu("Help", "Software Updates");
		StandIns.click(StandIns.dialog("Software updates are available!"), "Yes");
		JDialog done = StandIns.dialog("Update successfully completed");
		assertTrue(StandIns.message(done).startsWith("All files were successfully downloaded and updated."));
		StandIns.click(done, "OK");
		assertEquals("<html>EULA of 2.0.10</html>", new String(Files.readAllBytes(new File(program, "EULA.html").toPath()), "UTF-8"));
		assertTrue(java.util.Arrays.equals(jar, Files.readAllBytes(new File(program, "lib/dalrivex.jar").toPath())));
		// Only EULA.html and lib are present, so the update wrote nothing else at the top of the
		// folder.
		assertEquals(2, program.list().length);
	}
}
