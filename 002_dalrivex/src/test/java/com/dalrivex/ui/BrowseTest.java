/*
 * Drives the running program through a folder of two generated JPEGs, where a gets EXIF tags from
 * exiftool. It checks the thumbnails in the database and on disk, switching between the names and
 * thumbnails views, the preview with its Alt-click info popup, the full-size viewer, File > Open
 * with Refresh, and the skin menu. All tests share one started window and the folder opened in
 * start(), so a test that shows another folder opens dir again before it ends.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.ResultSet;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.SharedConnection;
import com.dalrivex.exif.ImageFile;

/** Browsing a folder in the main window: thumbnails, list views, preview, viewer, open, refresh, skins. */
public class BrowseTest {
	static MainWindow w;
	static File dir = new File(Fixture.DIR, "browse");
	static ImageFile a, b;

	@BeforeClass
	public static void start() throws Exception {
		w = Fixture.start();
		a = Fixture.jpeg(dir, "a.jpg");
		b = Fixture.jpeg(dir, "b.jpg");
		// Writes the tags that the info popup check reads back (64 X 48, f=5.6).
		// -overwrite_original keeps exiftool's backup copy out of the browsed folder, and waitFor
		// makes sure the tags are written before the folder is opened.
		new ProcessBuilder("exiftool", "-ExifImageWidth=64", "-ExifImageHeight=48", "-FNumber=5.6", "-overwrite_original", a.getPath()).start().waitFor();
		Fixture.open(w, dir);
	}

	@Test
	public void folderShowsItsImagesWithThumbnails() throws Exception {
		Fixture.until(() -> w.getFileList().getThumbnailCache().keySet().containsAll(java.util.Arrays.asList(a, b)));
		for (ImageFile f : new ImageFile[] {a, b}) {
			// The thumbnail_path column holds a name relative to the thumbnails folder under the
			// database path.
			ResultSet rs = DBConnector.getSharedConnection().acquire().createStatement().executeQuery(
					"SELECT thumbnail_path FROM files WHERE path='" + f.getPath() + "'");
			assertTrue(rs.next());
			File thumbnail = new File(SharedConnection.getDbPath() + "/thumbnails/" + rs.getString(1));
			// Each acquire on the shared connection is paired with a close, here once per file.
			DBConnector.getSharedConnection().close();
			assertEquals(120, ImageIO.read(thumbnail).getWidth());
		}
	}

	@Test
	public void viewMenuShowsNamesOrThumbnails() throws Exception {
		Fixture.click("Files Names");
		// Names view is display mode 0 with no fixed cell width (-1); thumbnails view, further
		// down, is mode 1 with cells 124 wide.
		Fixture.until(() -> w.getFileList().getDisplayMode() == 0 && w.getFileList().getFixedCellWidth() == -1);
		// A folder first opened in names view must still get its thumbnails once the view is
		// switched to thumbnails.
		ImageFile d = Fixture.jpeg(new File(dir, "names"), "d.jpg");
		Fixture.open(w, d.getFile().getParentFile());
		Fixture.click("Files Thumbnails");
		Fixture.until(() -> w.getFileList().getDisplayMode() == 1 && w.getFileList().getFixedCellWidth() == 124);
		Fixture.until(() -> w.getFileList().getThumbnailCache().containsKey(d));
		Fixture.open(w, dir);
	}

	@Test
	public void previewInfoPopupAndFullSizeViewer() throws Exception {
		Fixture.edt(() -> w.getFileList().setSelectedValue(a, true));
		Fixture.until(() -> w.getPreviewPane().image != null && w.getPreviewPane().image.getWidth(null) == 64);
		Fixture.edt(() -> {
			Rectangle cell = w.getFileList().getCellBounds(0, 0);
			// An Alt-click on the first cell opens the info popup, whose first item holds the
			// file's details checked below.
			w.getFileList().dispatchEvent(new MouseEvent(w.getFileList(), MouseEvent.MOUSE_CLICKED, 0, InputEvent.ALT_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false));
		});
		String info = ((JMenuItem) Fixture.await(JPopupMenu.class).getComponent(0)).getText();
		assertTrue(info, info.contains("File Info: a.jpg") && info.contains("Dimensions (WxH): 64 X 48 pixels") && info.contains("f=5.6"));
		Fixture.click("Full size");
		Fixture.edt(() -> Fixture.await(ImageViewerFrame.class, "DalriVex - Full Size Image Viewer: " + a.getPath()).dispose());
	}

	@Test
	public void openFileAndRefresh() throws Exception {
		Fixture.click("Open...");
		Fixture.choose(b.getFile());
		Fixture.until(() -> w.getSelectedFile() == b);
		// c is written after the folder was read, so only Refresh can add it to the list, and the
		// selection of b must survive the refresh.
		ImageFile c = Fixture.jpeg(dir, "c.jpg");
		Fixture.click("Refresh");
		Fixture.until(() -> ((javax.swing.DefaultListModel) w.getFileList().getModel()).contains(c) && w.getSelectedFile() == b);
	}

	@Test
	public void skinMenuChangesAndStoresTheSkin() throws Exception {
		// Each skin change waits for an OK before the look and feel switches; the last one chosen
		// must also be stored in Graphics.Skin.
		Fixture.click("Plastic");
		Fixture.click("OK");
		Fixture.until(() -> UIManager.getLookAndFeel().getClass().getName().equals("com.jgoodies.looks.plastic.PlasticLookAndFeel"));
		Fixture.click("Vista"); // its base, the JDK's Windows look and feel, is missing here: the system one instead
		Fixture.click("OK");
		Fixture.until(() -> UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName()));
		Fixture.click("Creme");
		Fixture.click("OK");
		Fixture.until(() -> UIManager.getLookAndFeel().getClass().getName().equals("org.jvnet.substance.skin.SubstanceCremeLookAndFeel"));
		assertEquals("org.jvnet.substance.skin.SubstanceCremeLookAndFeel", DbProperties.get("Graphics.Skin"));
	}
}
