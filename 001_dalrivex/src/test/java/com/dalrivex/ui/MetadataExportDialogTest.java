/*
 * Drives File > Export Metadata on a temporary folder holding two JPEGs, a text file and a
 * subfolder with a third JPEG, then checks the CSV that the dialog saves. The export helper opens
 * the dialog from the menu, picks the folder, ticks the subfolder box if asked, saves to a
 * temporary CSV and reads its lines. The test calls the helper twice on the same window, so each
 * run must see its dialog close before the next one starts.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;

import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class MetadataExportDialogTest {

	/**
	 * File > Export Metadata writes one semicolon separated line per JPEG of the folder (not of its
	 * subfolders unless asked), with the file's IPTC title, description and keywords.
	 */
	@Test
	public void exportsFolderMetadataAsCsv() throws Exception {
		App.prepare();
		File dir = Files.createTempDirectory("csv").toFile();
		File a = TestDatabase.jpeg(dir, "a.jpg", 40, 30);
		ImageFile.fromFile(a).writeMetadata("Sky", "Blue sky", "sky, blue");
		TestDatabase.jpeg(dir, "b.jpeg", 40, 30);
		new File(dir, "notes.txt").createNewFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		TestDatabase.jpeg(sub, "c.jpg", 40, 30);
		App.setDbUrl("jdbc:derby:" + App.makeDb("db").getPath());
		App.start();
		MainFrame frame = App.window(MainFrame.class, "DalriVex");

		List<String> lines = export(frame, dir, false);
		assertEquals("FILE_NAME;FULL_PATH;LENGTH_BYTES;LAST_MODIFICATION_DATE;TITLE;DESCRIPTION;KEYWORDS", lines.get(0));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.lastModified());
		// Calendar months count from zero, hence the +1, and no field is zero-padded: month index
		// 2 and day 5 give "-3-5".
		String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		String lineA = "a.jpg;" + a.getPath() + ";" + a.length() + ";" + date + ";Sky;Blue sky;sky, blue";
		// The order of the two JPEG rows is not fixed, so the row that does not start with a.jpg
		// is taken as b's.
		String lineB = lines.get(1).startsWith("a.jpg") ? lines.get(2) : lines.get(1);
		assertEquals(lineA, lines.get(1).startsWith("a.jpg") ? lines.get(1) : lines.get(2));
		// b.jpeg was given no metadata, so its title, description and keywords are empty and its
		// line ends in ";;".
		assertEquals(";;", lineB.substring(lineB.length() - 2));
		// The header plus a.jpg and b.jpeg; notes.txt is skipped as a non-JPEG and sub/c.jpg as a
		// subfolder file.
		assertEquals(3, lines.size());
		// With subfolders included, c.jpg adds a fourth line.
		assertEquals(4, export(frame, dir, true).size());
	}

	/** Exports the folder through the dialog, saves the CSV through its chooser and reads it. */
	private static List<String> export(MainFrame frame, File dir, boolean subfolders) throws Exception {
		App.menu(frame, "File", "Export Metadata");
		Dialog d = App.dialog("Export files metadata");
		App.press("Export files metadata", "Browse...");
		App.choose("Open", dir);
		if (subfolders)
			App.click(App.find(d, JCheckBox.class, "include subfolders"));
		App.press("Export files metadata", "Export");
		File csv = File.createTempFile("export", ".csv");
		App.choose("Save", csv);
		// Waiting for the dialog to close keeps a later call from finding this dialog again.
		App.await(() -> !d.isShowing());
		return Files.readAllLines(csv.toPath());
	}
}
