package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.SharedConnection;

/** File > Exit asks once more, saves the window state for the next start and ends the program. */
public class ExitTest {
	static File dir = new File(Fixture.DIR, "exit");

	/** The program's side, in a child JVM: a folder in the names view, then File > Exit. */
	public static void main(String[] args) throws Exception {
		MainWindow w = Fixture.start();
		Fixture.jpeg(dir, "a.jpg");
		Fixture.open(w, dir);
		Fixture.click("Files Names");
		Fixture.click("Exit");
		Fixture.click("Never ask me again");
		Fixture.click("Yes");
		Thread.sleep(60000);
		System.exit(1); // File > Exit did not end the program
	}

	@Test
	public void exitSavesWindowState() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), ExitTest.class.getName())
				.redirectErrorStream(true).redirectOutput(new File(Fixture.DIR.getParentFile(), "exit-test.log")).start();
		try {
			assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
		assertEquals(0, p.exitValue());
		DBConnector.init("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:" + SharedConnection.getDbPath(), "psm1", "");
		assertEquals("false", DbProperties.get("Exit.Confirm"));
		assertEquals(dir.getPath(), DbProperties.get("LastSelectedDirPath"));
		assertEquals("800", DbProperties.get("JMainFrame.mainWindow.width"));
		assertEquals("true", DbProperties.get("JMainFrame.mainMenu.View.FileList"));
	}
}
