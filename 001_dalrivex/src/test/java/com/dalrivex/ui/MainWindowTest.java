/*
 * Runs every main-window job on one program start. The database is preset to reopen a.jpg and to
 * flag one agency for upload. The test methods share the static files and frame and run in name
 * order, each relying on what the earlier ones left. c_copyMoveDelete rebinds a and b to their new
 * places, and z_exit ends the program. Helpers read the selection on the event thread and count
 * rows through the shared connection. Others search components recursively, and poll the windows
 * for popup items and file choosers.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

/**
 * The main window's jobs, on one start of the program with an existing database that reopens the
 * last session's file. The methods run in name order; exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainWindowTest {
	/**
	 * After c_copyMoveDelete, a and b name the moved and copied files in other, and the later
	 * tests use those paths.
	 */
	static File pics, other, a, b, camera;
	static MainFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		App.prepare();
		File tmp = Files.createTempDirectory("pics").toFile();
		pics = new File(tmp, "pics");
		other = new File(tmp, "other");
		pics.mkdir();
		other.mkdir();
		a = TestDatabase.jpeg(pics, "a.jpg", 60, 40);
		b = TestDatabase.jpeg(pics, "b.jpg", 60, 40);
		ImageFile.fromFile(a).writeMetadata("Sunset", "Red sky", "sun, sky");
		ImageFile.fromFile(b).writeMetadata("Boat", "A boat", "boat, sea, water");
		camera = new File(pics, "camera.jpg");
		// camera.jpg is a lossless copy of a.jpg with a camera Model tag added to its EXIF data.
		// The stream is closed before the program reads the file.
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_MODEL, "Acme Z1");
		OutputStream os = new FileOutputStream(camera);
		new ExifRewriter().updateExifMetadataLossless(a, os, exif);
		os.close();
		// The preset last-selected path makes the start reopen a.jpg. Flagging one agency gives
		// g_agencyTable its single row.
		App.setDbUrl("jdbc:derby:" + App.makeDb("db",
				"INSERT INTO properties (name, value) VALUES ('LastSelectedFilePath', '" + a.getPath() + "')",
				"UPDATE upload_sites SET selectForUpload=1 WHERE alias='CanStockPhoto'").getPath());
		App.start();
		frame = App.window(MainFrame.class, "DalriVex");
		// The start reopens the file asynchronously, so the setup waits until a.jpg is selected.
		App.await(() -> a.equals(selected()));
	}

	/**
	 * Returns the selected file read on the event thread, or null when nothing is selected.
	 */
	static File selected() throws Exception {
		return App.edt(() -> frame.getSelectedFile() == null ? null : frame.getSelectedFile().getFile());
	}

	/**
	 * Showing a file can finish after showFile returns, so select waits until the selection has
	 * reached f.
	 */
	static void select(File f) throws Exception {
		App.edt(() -> {
			frame.showFile(ImageFile.fromFile(f));
			return null;
		});
		App.await(() -> f.equals(selected()));
	}

	/**
	 * Binds the single string parameter and returns the first column of the first row. If the
	 * query returns no row, getInt throws. The shared connection is released in finally even when
	 * the query fails.
	 */
	static int count(String sql, String value) throws Exception {
		Connection c = DBConnector.getSharedConnection().acquire();
		try {
			PreparedStatement s = c.prepareStatement(sql);
			s.setString(1, value);
			ResultSet r = s.executeQuery();
			r.next();
			return r.getInt(1);
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}

	/** The status line of the main window. */
	static String status(java.awt.Container c) {
		// Searches depth first for a label whose text starts with "File: ". String.valueOf turns a
		// null label text into "null", so that case cannot throw. An empty string means no such
		// label was found.
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JLabel && String.valueOf(((JLabel) k).getText()).startsWith("File: "))
				return ((JLabel) k).getText();
			String s = k instanceof java.awt.Container ? status((java.awt.Container) k) : "";
			if (!s.isEmpty())
				return s;
		}
		return "";
	}

	/** Clicks an item of a popup menu shown on any window. */
	static void item(String text) throws Exception {
		// Polls 100 times 50 ms, 5 s in all, for a showing menu item with this text in any showing
		// window. It clicks the first one found.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				JMenuItem m = w.isShowing() ? App.find(w, JMenuItem.class, text) : null;
				if (m != null && m.isShowing()) {
					App.click(m);
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Approves the file chooser that is showing, with the file selected. */
	static void choose(File f) throws Exception {
		// Polls 200 times 50 ms, 10 s in all, for a file chooser in any showing window. It sets
		// the file and approves on the event thread.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				javax.swing.JFileChooser fc = w.isShowing() ? App.find(w, javax.swing.JFileChooser.class, null) : null;
				if (fc != null) {
					App.edt(() -> {
						fc.setSelectedFile(f);
						return null;
					});
					Thread.sleep(500); // the keyword file preview reads the file
					App.edt(() -> {
						fc.approveSelection();
						return null;
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	/** The start reopens the last file: list, thumbnails, preview with its size, IPTC fields. */
	@Test
	public void a_browse() throws Exception {
		assertEquals("Sunset", App.edt(() -> frame.getTitleField().getText()));
		assertEquals("sun, sky", App.edt(() -> frame.getKeywordsPane().getText()));
		// Three files: a.jpg, b.jpg and camera.jpg.
		assertEquals(3, (int) App.edt(() -> frame.getFileList().getModel().getSize()));
		App.await(() -> App.edt(() -> frame.getFileList().getThumbnailCache().size() == 3));
		// The status line reports a's size of 60 by 40 as written by TestDatabase.jpeg.
		App.await(() -> App.edt(() -> status(frame).contains("File: a.jpg, Dimensions (WxH): 60 X 40 pixels")));
		select(b);
		assertEquals("Boat", App.edt(() -> frame.getTitleField().getText()));
	}

	/**
	 * View: names/thumbnails mode (a folder shown under names gets its thumbnails on the switch back),
	 * skins (Plastic, Vista, then Creme), full size; File > Open...; refresh (F5) sees a new file.
	 */
	@Test
	public void b_viewAndOpen() throws Exception {
		// Mode 0 is names mode. A folder opened now gets no thumbnails until the switch back to
		// thumbnails below.
		App.menu(frame, "View", "Files Names");
		App.await(() -> App.edt(() -> frame.getFileList().getViewMode() == 0));
		File n = TestDatabase.jpeg(Files.createDirectories(new File(pics.getParentFile(), "names").toPath()).toFile(), "n.jpg", 30, 30);
		App.edt(() -> {
			frame.showFile(ImageFile.fromFile(n.getParentFile()));
			return null;
		});
		App.await(() -> App.edt(() -> frame.getFileList().getModel().getSize() == 1));
		App.menu(frame, "View", "Files Thumbnails");
		App.await(() -> App.edt(() -> frame.getFileList().getThumbnailCache().containsKey(ImageFile.fromFile(n))));
		App.menu(frame, "View", "Plastic");
		App.press("Application restart is recommended", "OK");
		// Each skin change shows a restart notice that must be answered before the look and feel
		// is checked.
		App.await(() -> App.edt(() -> UIManager.getLookAndFeel().getClass().getName().equals("com.jgoodies.looks.plastic.PlasticLookAndFeel")));
		App.menu(frame, "View", "Vista"); // its base, the JDK's Windows look and feel, is missing here: the system one instead
		App.press("Application restart is recommended", "OK");
		App.await(() -> App.edt(() -> UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getSystemLookAndFeelClassName())));
		App.menu(frame, "View", "Creme");
		App.press("Application restart is recommended", "OK");
		App.await(() -> App.edt(() -> UIManager.getLookAndFeel().getClass().getName().endsWith("SubstanceCremeLookAndFeel")));
		// The last skin chosen is stored as its class name.
		assertEquals("org.jvnet.substance.skin.SubstanceCremeLookAndFeel", DbProperties.get("Graphics.Skin"));

		select(a);
		App.menu(frame, "View", "Full size");
		ImageViewerFrame viewer = App.window(ImageViewerFrame.class, "Full Size Image Viewer: " + a.getPath());
		App.click(App.find(viewer, javax.swing.JButton.class, "Close"));
		App.await(() -> !viewer.isDisplayable());
		// Closing the viewer stores its window width, 800 here.
		assertEquals("800", DbProperties.get("JImageViewer.mainWindow.width"));

		App.menu(frame, "File", "Open...");
		choose(b);
		App.await(() -> b.equals(selected()));

		// c.jpg is made after the list was built, so only Refresh can bring it in. It is deleted
		// afterwards so that the later tests see only the three files.
		File c = TestDatabase.jpeg(pics, "c.jpg", 30, 30);
		App.click(App.find(frame.getJMenuBar().getMenu(1), JMenuItem.class, "Refresh"));
		App.await(() -> App.edt(() -> ((DefaultListModel) frame.getFileList().getModel()).indexOf(ImageFile.fromFile(c)) != -1));
		c.delete();
	}

	/** The file popup: copy to a folder (indexed there), move (the DB follows), delete (file and row go). */
	@Test
	public void c_copyMoveDelete() throws Exception {
		select(b);
		// Popup entries 2, 3 and 4 are clicked as copy, move and delete in turn. The copy must be
		// indexed at its new path, and the original stays.
		App.click((JMenuItem) App.edt(() -> frame.createFilePopupMenu(frame.getSelectedFile()).getComponent(2)));
		choose(other);
		File copy = new File(other, "b.jpg");
		App.await(() -> count("SELECT COUNT(*) FROM files WHERE path=?", copy.getPath()) == 1);
		assertTrue(b.exists());

		File moved = new File(other, "a.jpg");
		select(a);
		App.click((JMenuItem) App.edt(() -> frame.createFilePopupMenu(frame.getSelectedFile()).getComponent(3)));
		choose(other);
		// A move rewrites the database row to the new path and keeps the IPTC title.
		App.await(() -> count("SELECT COUNT(*) FROM files WHERE path=?", moved.getPath()) == 1);
		assertFalse(a.exists());
		assertEquals(0, count("SELECT COUNT(*) FROM files WHERE path=?", a.getPath()));
		assertEquals("Sunset", ImageFile.fromFile(moved).getTitle());

		// The delete popup is built for b directly rather than for the selected file.
		App.click((JMenuItem) App.edt(() -> frame.createFilePopupMenu(ImageFile.fromFile(b)).getComponent(4)));
		App.press("Confirm file deletion", "Yes");
		App.await(() -> !b.exists() && count("SELECT COUNT(*) FROM files WHERE path=?", b.getPath()) == 0);
		App.await(() -> App.edt(() -> ((DefaultListModel) frame.getFileList().getModel()).indexOf(ImageFile.fromFile(b)) == -1));
		// From here on a and b name the files in other, the copy of b and the moved a.
		b = copy;
		a = moved;
	}

	/**
	 * Uses invokeLater so the test thread is not blocked when showFile opens the modal "Save
	 * changes?" dialog, which App.press can then answer.
	 */
	static void selectLater(File f) {
		javax.swing.SwingUtilities.invokeLater(() -> frame.showFile(ImageFile.fromFile(f)));
	}

	/**
	 * setText alone fires no key event. The synthetic KEY_RELEASED lets the field's key listeners
	 * react as to typing, which d_iptc needs for the save prompt and i_preferences needs for the
	 * keyword count.
	 */
	static void type(javax.swing.text.JTextComponent field, String text) throws Exception {
		App.edt(() -> {
			field.setText(text);
			field.dispatchEvent(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_A, 'a'));
			return null;
		});
	}

	/** IPTC Save writes and indexes; Cancel restores; leaving an edited file asks to save first. */
	@Test
	public void d_iptc() throws Exception {
		select(a);
		type(frame.getTitleField(), "Dawn");
		type(frame.getKeywordsPane(), "sun, dawn");
		App.click(App.find(frame, javax.swing.JButton.class, "Save"));
		App.await(() -> "Dawn".equals(ImageFile.fromFile(a).getTitle()));
		assertEquals("sun, dawn", ImageFile.fromFile(a).getKeywords());
		// Save also indexes the new keyword, which then has exactly one rank row.
		App.await(() -> count("SELECT COUNT(*) FROM keywords_ranks WHERE keyword=?", "dawn") == 1);

		type(frame.getTitleField(), "Noon");
		App.click(App.find(frame, javax.swing.JButton.class, "Cancel"));
		App.await(() -> App.edt(() -> frame.getTitleField().getText().equals("Dawn")));

		type(frame.getTitleField(), "Dusk");
		selectLater(camera);
		// Answering No drops the "Dusk" edit, so the file keeps "Dawn".
		App.press("Save changes?", "No");
		App.await(() -> camera.equals(selected()));
		assertEquals("Dawn", ImageFile.fromFile(a).getTitle());
	}

	/**
	 * A right-button press with the popup-trigger flag set at (5, 5) opens the keywords pane's
	 * popup. item then clicks the wanted entry.
	 */
	static void keywordsPopup(String item) throws Exception {
		App.edt(() -> {
			frame.getKeywordsPane().dispatchEvent(new MouseEvent(frame.getKeywordsPane(), MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		item(item);
	}

	/** The keywords popup: import from a text file (from an empty one nothing), export to a file, extract from another image. */
	@Test
	public void e_keywords() throws Exception {
		select(camera);
		File empty = new File(other, "empty.txt");
		empty.createNewFile();
		keywordsPopup("Import keywords from file");
		choose(empty);
		App.press("No Keywords Imported", "OK");
		File list = new File(other, "list.txt");
		Files.write(list.toPath(), "harbour, sea\n".getBytes("UTF-8"));
		type(frame.getKeywordsPane(), "sea");
		keywordsPopup("Import keywords from file");
		choose(list);
		App.press("Duplicate keywords ignored", "OK");
		// "sea" is already in the pane, so only "harbour" is appended, joined with a comma and no
		// space.
		assertEquals("sea,harbour", App.edt(() -> frame.getKeywordsPane().getText()));

		File out = new File(other, "out.txt");
		keywordsPopup("Export keywords to file");
		choose(out);
		// Export writes UTF-16, and the file appears asynchronously, so the wait polls for both
		// the file and its content.
		App.await(() -> out.exists() && new String(Files.readAllBytes(out.toPath()), "UTF-16").contains("harbour"));

		type(frame.getKeywordsPane(), "");
		keywordsPopup("Extract keywords from image");
		choose(a);
		// The pane was emptied first, so it receives exactly a's stored keywords, "sun, dawn" from
		// d_iptc, rejoined without a space. Cancel then drops the edit.
		App.await(() -> App.edt(() -> frame.getKeywordsPane().getText().equals("sun,dawn")));
		App.click(App.find(frame, javax.swing.JButton.class, "Cancel"));
	}

	/**
	 * Depth-first search for a table whose model is an instance of the given class. It returns
	 * null when there is none.
	 */
	static JTable table(java.awt.Container c, Class<?> model) {
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof JTable && model.isInstance(((JTable) k).getModel()))
				return (JTable) k;
			JTable t = k instanceof java.awt.Container ? table((java.awt.Container) k, model) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** The EXIF tab lists the camera's tags. */
	@Test
	public void f_exif() throws Exception {
		select(camera);
		JTable exif = table(frame, com.dalrivex.database.ExifTableModel.class);
		boolean found = false;
		// found is true if any row pairs the Model tag with the value written into camera.jpg.
		for (int i = 0; i < exif.getRowCount(); i++)
			found |= "Model".equals(exif.getValueAt(i, 0)) && "Acme Z1".equals(exif.getValueAt(i, 1));
		assertTrue(found);
	}

	/** The per-agency table shows the agencies picked for upload; a tick is stored on leaving the file. */
	@Test
	public void g_agencyTable() throws Exception {
		select(camera);
		JTable agencies = App.edt(() -> frame.getMetadataController());
		// One row, because only one agency was flagged for upload in the database setup.
		assertEquals(1, (int) App.edt(() -> agencies.getModel().getRowCount()));
		assertEquals("CanStockPhoto", App.edt(() -> agencies.getModel().getValueAt(0, 2)));
		// Ticks column 0. The tick is stored only when the file is left, hence select(a) before
		// the count.
		App.edt(() -> {
			agencies.getModel().setValueAt(Boolean.TRUE, 0, 0);
			return null;
		});
		select(a);
		assertEquals(1, count("SELECT COUNT(*) FROM upload_files uf, files f WHERE uf.fid=f.fid AND uf.uploadStatus=1 AND f.path=?", camera.getPath()));
	}

	/** Tools > DB Maintenance drops the rows of files gone from disk. */
	@Test
	public void h_dbMaintenance() throws Exception {
		// other/b.jpg is the copy made in c_copyMoveDelete. Deleting it leaves a database row for
		// a file that is gone.
		File gone = new File(other, "b.jpg");
		gone.delete();
		App.menu(frame, "Tools", "DB Maintenance");
		java.awt.Dialog d = App.dialog("Database Maintenance");
		App.await(() -> App.edt(() -> "Done!".equals(App.find(d, JLabel.class, null).getText())));
		App.press("DB Maintenance Successfully Completed", "OK");
		assertEquals(0, count("SELECT COUNT(*) FROM files WHERE path=?", gone.getPath()));
		assertEquals(1, count("SELECT COUNT(*) FROM files WHERE path=?", a.getPath()));
	}

	/** Tools > Preferences: a lower keyword maximum turns the count red. */
	@Test
	public void i_preferences() throws Exception {
		App.menu(frame, "Tools", "Preferences");
		PreferencesDialog prefs = App.window(PreferencesDialog.class, "Preferences");
		App.edt(() -> {
			// With a maximum of 2, typing three keywords must turn the "3 keywords" label red. The
			// label is looked up among the title field's siblings.
			prefs.getMaxField().setText("2");
			return null;
		});
		App.press("Preferences", "Save");
		App.await(() -> "2".equals(DbProperties.get("Preferences.Keywords.Max")));
		type(frame.getKeywordsPane(), "sun, dawn, sky");
		JLabel counter = App.edt(() -> {
			for (java.awt.Component k : frame.getTitleField().getParent().getComponents())
				if (k instanceof JLabel && "3 keywords".equals(((JLabel) k).getText()))
					return (JLabel) k;
			return null;
		});
		assertEquals(java.awt.Color.red, counter.getForeground());
		App.click(App.find(frame, javax.swing.JButton.class, "Cancel"));
	}

	/** Help: the guide, the mail drafts and the log open in the browser; About names the client id. */
	@Test
	public void j_help() throws Exception {
		App.menu(frame, "Help", "Quick Start Guide");
		App.menu(frame, "Help", "Contact Support");
		App.menu(frame, "Help", "Request Better Service From Agency");
		App.menu(frame, "Help", "Tell A Friend");
		App.menu(frame, "Help", "Open log");
		// Each of the five Help entries records one browser request. The wait ends when all five
		// lines are present, in menu order.
		App.await(() -> App.browsed().split("\n").length == 5);
		String[] urls = App.browsed().split("\n");
		assertEquals("http://www.photo-tools.example/quick_start.php", urls[0]);
		assertEquals("mailto:support@stockapp.example?subject=Support%20request%20cid=" + DbProperties.get("Client.Id"), urls[1]);
		assertTrue(urls[2].startsWith("mailto://?subject=Please enhance your support for DalriVex"));
		assertTrue(urls[3].startsWith("mailto://?subject=Take a look"));
		assertEquals("file://" + App.dir.getPath() + "/DalriVex.log", urls[4]);
		App.menu(frame, "Help", "About");
		javax.swing.JOptionPane about = App.find(App.dialog("About DalriVex"), javax.swing.JOptionPane.class, null);
		assertTrue(about.getMessage().toString().contains("Application ID: " + DbProperties.get("Client.Id")));
		App.press("About DalriVex", "OK");
	}

	/** Keywords > Manage: a click on the selected list's header sorts it; the list's export then writes it sorted. */
	@Test
	public void k_sortKeywords() throws Exception {
		select(a);
		App.menu(frame, "Keywords", "Manage");
		FileListPanel panel = App.window(FileListPanel.class, "Manage Metadata");
		javax.swing.JList list = panel.getSelectedKeywordsList();
		// The list is ready once it holds a's two keywords, sun and dawn.
		App.await(() -> App.edt(() -> list.getModel().getSize() == 2));
		App.edt(() -> {
			// The list sits in a viewport inside a scroll pane, so two parent steps reach the pane
			// whose column header view takes the sorting click. The right press then opens the
			// list's popup.
			java.awt.Component header = ((javax.swing.JScrollPane) list.getParent().getParent()).getColumnHeader().getView();
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		item("Export keywords to file");
		File out = new File(other, "sorted.txt");
		choose(out);
		App.await(() -> out.length() > 0);
		// The export follows the sorted order: "dawn" before "sun".
		assertEquals("dawn,sun", new String(Files.readAllBytes(out.toPath()), "UTF-16"));
		App.edt(() -> {
			// Hides the panel so later window searches do not find it.
			panel.setVisible(false);
			return null;
		});
	}

	/** The close box asks (No keeps the window); File > Exit asks, saves the session, shuts the database down. */
	@Test
	public void z_exit() throws Exception {
		select(camera);
		// invokeLater keeps the confirm dialog opened by the closing event from blocking the test
		// thread.
		javax.swing.SwingUtilities.invokeLater(() -> frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		App.press("Confirm exit", "No");
		App.await(() -> !App.showing("Confirm exit"));
		assertTrue(frame.isShowing());
		App.menu(frame, "File", "Exit");
		App.press("Confirm exit", "Yes");
		App.await(() -> App.exitStatus != null);
		assertEquals(0, App.exitStatus.intValue());
		// Once the program has exited, the database is opened directly to check that exit saved
		// camera.jpg as the last selected file.
		String url = App.dbUrl().substring("jdbc:derby:".length());
		Connection c = java.sql.DriverManager.getConnection("jdbc:derby:" + url + ";bootPassword=DalriVex_v1_0_0", "DalriVex_v1_0_0", "");
		PreparedStatement s = c.prepareStatement("SELECT value FROM properties WHERE name=?");
		s.setString(1, "LastSelectedFilePath");
		ResultSet r = s.executeQuery();
		assertTrue(r.next());
		assertEquals(camera.getPath(), r.getString(1));
		c.close();
	}
}
