/*
 * Checks the metadata parts of the main window for files in a shared Fixture folder: the title,
 * description and keywords fields, the EXIF tab's table, the keywords pane's context menu and the
 * UploadFilesTable of channels. Selection changes go through the file list on the event thread.
 * Results are read from the widgets, from the files after clearMetadata, or from the Derby tables
 * through the shared connection, which each query releases with close.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;

/** The IPTC and EXIF tabs and the per-file channel table of the selected image. */
public class MetadataTest {
	static MainWindow w;
	static File dir = new File(Fixture.DIR, "metadata");
	static ImageFile a, b;

	@BeforeClass
	public static void start() throws Exception {
		w = Fixture.start();
		a = Fixture.jpeg(dir, "a.jpg");
		b = Fixture.jpeg(dir, "b.jpg");
		Fixture.open(w, dir);
	}

	/**
	 * Selecting through the file list, as a user click would, makes the window load that file's
	 * metadata.
	 */
	static void select(ImageFile f) throws Exception {
		Fixture.edt(() -> w.getFileList().setSelectedValue(f, true));
	}

	@Test
	public void savedTitleDescriptionAndKeywordsShowWhenReopened() throws Exception {
		select(a);
		Fixture.edt(() -> {
			w.getTitleField().setText("Red \"barn\"");
			w.getDescriptionField().setText("A barn, at $dawn");
			w.getKeywordsPane().setText("barn, farm,red");
		});
		Fixture.click("Save");
		// Switching away and back makes the fields reload from what Save wrote.
		select(b);
		select(a);
		Fixture.edt(() -> {
			assertEquals("Red \"barn\"", w.getTitleField().getText());
			assertEquals("A barn, at $dawn", w.getDescriptionField().getText());
			// The keywords come back with a comma and a space between entries, even though
			// farm,red was typed without a space.
			assertEquals("barn, farm, red", w.getKeywordsPane().getText());
			w.getKeywordsPane().setText("");
		});
		Fixture.click("Save"); // no keywords: the file's own are removed
		Fixture.edt(() -> {
			a.clearMetadata();
			assertEquals(null, a.getKeywords());
			assertEquals("Red \"barn\"", a.getTitle());
		});
	}

	/** A name with a character the shell reads, such as '$', is written and read as it is. */
	@Test
	public void fileNameWithADollarSign() throws Exception {
		ImageFile d = Fixture.jpeg(dir, "sale $5.jpg");
		// The metadata is written and then read back from the file itself after clearMetadata.
		d.writeMetadata("Sale", "On sale", "sale");
		d.clearMetadata();
		assertEquals("Sale", d.getTitle());
	}

	@Test
	public void switchingFilesOnTheExifTabAsksOnlyAboutRealEdits() throws Exception {
		ImageFile g = Fixture.jpeg(dir, "g.jpg"), e = Fixture.jpeg(dir, "e.jpg"), f = Fixture.jpeg(dir, "f.jpg");
		g.writeMetadata("Gull", "A gull", "gull, bird");
		Fixture.open(w, dir);
		select(g);
		JTabbedPane tabs = Fixture.find(w, JTabbedPane.class);
		Fixture.edt(() -> {
			w.getTitleField().setText("Gull edited");
			// Index 1 is the EXIF tab, where the title edit is still pending when the selection
			// moves.
			tabs.setSelectedIndex(1);
		});
		// Queued rather than waited for, because the switch opens a question dialog and waiting
		// for the switch would wait for that dialog.
		Fixture.later(() -> w.getFileList().setSelectedValue(e, true));
		Fixture.click("No"); // the edit of g.jpg is asked about
		Fixture.until(() -> w.getSelectedFile() == e);
		select(f); // e.jpg was not edited: a question would block this
		for (ImageFile x : new ImageFile[] {g, e}) x.clearMetadata();
		// Answering No dropped the edit, so g.jpg keeps its written title and e.jpg has none.
		assertEquals("Gull", g.getTitle());
		assertEquals(null, e.getTitle());
		Fixture.edt(() -> tabs.setSelectedIndex(0));
	}

	static void keywordMenu(String item) throws Exception {
		// A popup-trigger press on the keywords pane opens its context menu before the item is
		// clicked.
		Fixture.edt(() -> w.getKeywordsPane().dispatchEvent(new MouseEvent(w.getKeywordsPane(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
		Fixture.click(item);
	}

	@Test
	public void keywordsImportExportAndExtract() throws Exception {
		select(b);
		File list = new File(dir, "list.txt");
		// sky appears twice in the file, once after a space, and is already in the pane, so the
		// import reports duplicates.
		Files.write(list.toPath(), "sky,cloud, sky".getBytes(StandardCharsets.UTF_8));
		Fixture.edt(() -> w.getKeywordsPane().setText("sky"));
		keywordMenu("Import keywords from file");
		Fixture.choose(list);
		Fixture.click("OK"); // the duplicates report
		// The pane keeps sky once and adds cloud, joined by a comma without a space.
		Fixture.until(() -> "sky,cloud".equals(w.getKeywordsPane().getText()));

		keywordMenu("Export keywords to file");
		Fixture.choose(new File(dir, "out"));
		Fixture.until(() -> new File(dir, "out.csv").isFile());
		assertEquals("sky,cloud", new String(Files.readAllBytes(new File(dir, "out.csv").toPath()), "UTF-16"));

		Fixture.jpeg(dir, "c.jpg").writeMetadata("t", "d", "sun, moon");
		keywordMenu("Extract keywords from image");
		Fixture.choose(new File(dir, "c.jpg"));
		Fixture.until(() -> "sky,cloud,sun,moon".equals(w.getKeywordsPane().getText()));
		Fixture.click("Cancel"); // drops the unsaved keywords
	}

	@Test
	public void exifTabListsCameraTags() throws Exception {
		ImageFile c = Fixture.jpeg(dir, "cam.jpg");
		// Sets the camera model with exiftool and waits for it to finish before the folder is
		// reopened.
		new ProcessBuilder("exiftool", "-Model=TestCam", "-overwrite_original", c.getPath()).start().waitFor();
		Fixture.open(w, dir);
		select(c);
		JTabbedPane tabs = Fixture.find(w, JTabbedPane.class);
		Fixture.edt(() -> tabs.setSelectedIndex(1));
		JTable exif = Fixture.find(tabs, JTable.class);
		Fixture.until(() -> {
			for (int i = 0; i < exif.getRowCount(); i++) {
				// Polls until a Model row reads TestCam, because the tags can appear after the tab
				// has been shown.
				if ("Model".equals(exif.getValueAt(i, 0)) && "TestCam".equals(exif.getValueAt(i, 1))) return true;
			}
			return false;
		});
		Fixture.edt(() -> tabs.setSelectedIndex(0));
	}

	@Test
	public void tickingAChannelQueuesTheFileForUpload() throws Exception {
		// Channel 5 is added before the file is selected, and close releases the shared
		// connection.
		DBConnector.getSharedConnection().acquire().createStatement().execute("INSERT INTO channels (cid, name) VALUES (5, 'Nature')");
		DBConnector.getSharedConnection().close();
		// Selecting b and then a reloads a's channel table, which picks up the new channel.
		select(b);
		select(a);
		UploadFilesTable table = Fixture.find(w, UploadFilesTable.class);
		Fixture.edt(() -> {
			assertEquals("Nature", table.getValueAt(0, 2));
			assertTrue(table.isCellEditable(0, 0));
			// a status or date cell that the table stops editing leaves the table
			for (int column : new int[] {1, 3}) {
				table.editCellAt(0, column);
				table.getCellEditor().stopCellEditing();
				assertFalse(table.isEditing());
			}
			table.setValueAt(Boolean.TRUE, 0, 0);
		});
		select(b);
		ResultSet rs = DBConnector.getSharedConnection().acquire().createStatement().executeQuery(
				"SELECT uf.uploadStatus, uf.sid FROM upload_files uf, files f WHERE uf.fid=f.id AND f.path='" + a.getPath() + "'");
		assertTrue(rs.next());
		// The tick stored uploadStatus 1 and sid 5, the cid of Nature.
		assertEquals(1, rs.getInt(1));
		assertEquals(5, rs.getInt(2));
		DBConnector.getSharedConnection().close();
	}
}
