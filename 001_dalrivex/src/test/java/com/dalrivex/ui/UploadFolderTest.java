package com.dalrivex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JTable;

import org.junit.Test;

import com.dalrivex.database.DbProperties;
import com.dalrivex.indexing.ImageFile;

/**
 * Upload > Folder to the other six agencies at once (iStockPhoto, 123rf, Fotolia and Alamy over
 * HTTP(S), PantherMedia over XML-RPC, ShutterStock over FTP): each stand-in stores both images of
 * the folder, with the metadata that the agency takes in its forms; a file that has its agency rows
 * shows as uploaded in the main window.
 */
public class UploadFolderTest {

	@Test
	public void aFolderIsUploadedToEachSelectedAgency() throws Exception {
		String[] agencies = { "123rf", "Alamy", "Fotolia", "iStockPhoto", "PantherMedia", "ShutterStock" };
		MainFrame frame = StandIns.start("1.8.1");
		StandIns.accounts(agencies);
		DbProperties.set("Preferences.Fotolia.UploadDirectlyToApporvalQueue", "1");
		File folder = Files.createTempDirectory("photos").toFile();
		File c = StandIns.photo(folder, "c.jpg", 300, 200);
		File d = StandIns.photo(folder, "d.jpg", 200, 100);
		StandIns.onEdt(() -> {
			frame.showFile(ImageFile.fromFile(c)); // makes c's agency rows
			return null;
		});
		FolderUploadDialog wizard = StandIns.onEdt(() -> MainFrame.getFolderUploadDialog(frame));

		StandIns.menu("Upload", "Folder");
		StandIns.await(wizard::isShowing);
		StandIns.onEdt(() -> {
			wizard.getFolderField().setText(folder.getPath());
			return null;
		});
		StandIns.click(wizard.getContentPane(), "Next>>");
		StandIns.await(() -> wizard.step == 1);
		assertEquals(agencies.length, wizard.getSitesTable().getRowCount());
		StandIns.click(wizard.getContentPane(), "Next>>");
		StandIns.click(StandIns.dialog("Continue uploading files?"), "Yes");
		String summary = StandIns.dismiss("Files upload finished");
		assertTrue(summary, summary.startsWith("2 files were uploaded to 6 sites"));
		JTable table = StandIns.onEdt(frame::getMetadataController); // c's agency rows, refreshed after the upload
		for (int i = 0; i < agencies.length; i++) assertEquals("uploaded", Boolean.TRUE, table.getValueAt(i, 0));

		for (String agency : new String[] { "123rf", "Alamy", "ShutterStock" }) {
			assertArrayEquals(Files.readAllBytes(c.toPath()), Files.readAllBytes(StandIns.stored(agency, "c.jpg").toPath()));
			assertArrayEquals(Files.readAllBytes(d.toPath()), Files.readAllBytes(StandIns.stored(agency, "d.jpg").toPath()));
		}
		for (String agency : new String[] { "Fotolia", "iStockPhoto", "PantherMedia" }) {
			assertEquals(4, StandIns.stored(agency, "").list().length);
		}
		Properties istock = StandIns.record("iStockPhoto", "1.jpg");
		Properties fotolia = StandIns.record("Fotolia", "1.jpg");
		for (Properties p : new Properties[] { istock, fotolia }) {
			assertEquals("pending", p.getProperty("status"));
			assertTrue(p.toString(), p.getProperty("title").startsWith("Title ") && "sky,sea,boat,sun,beach".equals(p.getProperty("keywords")));
		}
	}
}
