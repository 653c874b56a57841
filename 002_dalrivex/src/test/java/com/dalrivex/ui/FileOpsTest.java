/*
 * Each test writes its own JPEG in the files folder, opens that file's context menu in the list
 * and then checks the file system and the files table. A copy leaves the source in place, a move
 * takes the database record along to the new path, and a confirmed delete drops both the file and
 * its record.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.DefaultListModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;

/** The file's context menu in the list: copy, move and delete an image. */
public class FileOpsTest {
	static MainWindow w;
	static File dir = new File(Fixture.DIR, "files"), target = new File(Fixture.DIR, "target");

	@BeforeClass
	public static void start() throws Exception {
		w = Fixture.start();
		// Made after start(), which empties the working directory.
		target.mkdirs();
	}

	/** Opens the context menu of the file in the list and picks the item. */
	static void fileMenu(ImageFile f, String item) throws Exception {
		// Reopening the folder makes the list show the JPEG that the test has just written.
		Fixture.open(w, dir);
		Fixture.edt(() -> {
			w.getFileList().setSelectedValue(f, true);
			Rectangle cell = w.getFileList().getCellBounds(w.getFileList().getSelectedIndex(), w.getFileList().getSelectedIndex());
			// The last constructor argument marks the press as a popup trigger, which opens the
			// file's context menu at the selected cell.
			w.getFileList().dispatchEvent(new MouseEvent(w.getFileList(), MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 5, cell.y + 5, 1, true));
		});
		Fixture.click(item);
	}

	static String dbPath(String path) throws Exception {
		// Returns null when no row has exactly this path.
		ResultSet rs = DBConnector.getSharedConnection().acquire().createStatement().executeQuery("SELECT path FROM files WHERE path='" + path + "'");
		String found = rs.next() ? rs.getString(1) : null;
		DBConnector.getSharedConnection().close();
		return found;
	}

	@Test
	public void copyToFolder() throws Exception {
		ImageFile f = Fixture.jpeg(dir, "copy.jpg");
		fileMenu(f, "Copy To Folder...");
		Fixture.choose(target);
		File copy = new File(target, "copy.jpg");
		Fixture.until(copy::isFile);
		assertArrayEquals(Files.readAllBytes(f.getFile().toPath()), Files.readAllBytes(copy.toPath()));
		assertTrue(f.getFile().isFile());
	}

	@Test
	public void moveToFolderKeepsItsRecord() throws Exception {
		ImageFile f = Fixture.jpeg(dir, "move.jpg");
		fileMenu(f, "Move To Folder...");
		Fixture.choose(target);
		File moved = new File(target, "move.jpg");
		Fixture.until(() -> moved.isFile() && !((DefaultListModel) w.getFileList().getModel()).contains(f));
		assertFalse(f.getFile().exists());
		// The record now holds the new path rather than being dropped with the old file.
		assertEquals(moved.getPath(), dbPath(moved.getPath()));
	}

	@Test
	public void deleteAfterConfirmation() throws Exception {
		ImageFile f = Fixture.jpeg(dir, "delete.jpg");
		fileMenu(f, "Delete");
		Fixture.click("Yes");
		Fixture.until(() -> !((DefaultListModel) w.getFileList().getModel()).contains(f));
		assertFalse(f.getFile().exists());
		assertEquals(null, dbPath(f.getPath()));
	}
}
