package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JDialog;

import org.junit.Test;

/** The Upload > Folder wizard: folder, channels, upload to the Lightburner stand-in. */
public class UploadFolderTest {

	@Test
	public void everyImageOfTheFolderIsUploadedToTheTickedChannels() throws Exception {
		MainWindow window = StandIns.start("2.0.3");
		StandIns.login();
		File folder = Files.createTempDirectory("photos").toFile();
		new File(folder, "sub").mkdirs();
		File[] images = { StandIns.jpeg(new File(folder, "a.jpg"), 300, 200), StandIns.jpeg(new File(folder, "sub/b.jpg"), 200, 100) };

		StandIns.menu("Upload", "Folder");
		UploadDialog wizard = StandIns.onEdt(() -> MainWindow.getUploadDialog(window));
		StandIns.await(wizard::isShowing);
		StandIns.onEdt(() -> {
			wizard.getFolderField().setText(folder.getPath());
			wizard.getSubfoldersCheckBox().setSelected(true);
			return null;
		});
		StandIns.click(wizard, "Next>>");
		// The second Next>> waits until both images are listed; the table is polled on the event
		// thread.
		StandIns.await(() -> StandIns.onEdt(() -> wizard.getTable().getRowCount() == 2));
		StandIns.click(wizard, "Next>>");
		StandIns.click(StandIns.dialog("Continue uploading files?"), "Yes");
		JDialog summary = StandIns.dialog("Files upload finished");
		String message = StandIns.message(summary);
		assertTrue(message.startsWith("2 files were uploaded to Lightburner.com"));
		long bytes = images[0].length() + images[1].length();
		// The KB figures are cut by integer division, and the average halves the total before
		// cutting: 30000 + 10000 bytes give 39 KB in total and 19 KB on average.
		assertTrue(message, message.contains("Total bytes uploaded: " + bytes / 1024 + " KB\n"));
		assertTrue(message, message.contains("Average file size: " + bytes / 2 / 1024 + " KB"));
		StandIns.click(summary, "OK");

		for (File image : images) {
			String id = StandIns.query("SELECT lb_id FROM files WHERE path=?", image.getPath()).get(0).trim();
			Properties media = new Properties();
			try (FileInputStream in = new FileInputStream(new File(StandIns.STATE, "media/" + id + ".properties"))) {
				media.load(in);
			}
			assertEquals(image.getName(), media.getProperty("name"));
			assertEquals("3,5", media.getProperty("channels"));
		}
	}
}
