package com.dalrivex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.table.TableModel;

import org.junit.Test;

import com.dalrivex.exif.ImageFile;

/**
 * The per-file channel table and Upload > Selected Images, against the Lightburner stand-in: ticked
 * files are queued, a file taken out of a queue in the confirmation is not uploaded, the upload
 * shows its progress and can be canceled, and the table shows the status, downloads and sales
 * that the server has for the file.
 */
public class UploadSelectedImagesTest {
	private MainWindow window;

	@Test
	public void queuedFilesAreUploadedAndTheirStatusComesFromTheServer() throws Exception {
		window = StandIns.start("2.0.3");
		StandIns.login();
		File folder = Files.createTempDirectory("photos").toFile();
		File a = StandIns.jpeg(new File(folder, "a.jpg"), 600, 400);
		File b = StandIns.jpeg(new File(folder, "b.jpg"), 300, 200);
		File c = StandIns.jpeg(new File(folder, "c.jpg"), 200, 100);
		tick(a, "Lightburner Stock", "Photo Market");
		tick(b, "Photo Market");
		tick(c, "Photo Market");
		AutoStartUploadFrame frame = StandIns.onEdt(() -> MainWindow.getAutoStartUploadFrame(window));
		List<JProgressBar> bars = StandIns.findAll(frame.getContentPane(), JProgressBar.class, null);
		// Change listeners keep the peak value of each of the first two bars. They are read only
		// after the frame hides, and the test expects both peaks to be 100.
		int[] highest = new int[2];
		for (int i = 0; i < 2; i++) {
			int bar = i;
			bars.get(i).addChangeListener(e -> highest[bar] = Math.max(highest[bar], bars.get(bar).getValue()));
		}

		StandIns.menu("Upload", "Selected Images");
		JDialog confirm = StandIns.dialog("Continue uploading files?");
		for (FileList list : StandIns.findAll(confirm, FileList.class, null)) {
			// Each queue list is told apart by its QueueMouseAdapter's siteName, and only Photo
			// Market's queue, holding a, b and c, is edited.
			QueueMouseAdapter queue = (QueueMouseAdapter) Arrays.stream(list.getMouseListeners()).filter(l -> l instanceof QueueMouseAdapter).findFirst().get();
			if (!queue.siteName.equals("Photo Market")) continue;
			assertEquals(3, list.getModel().getSize());
			StandIns.onEdt(() -> {
				list.setSelectedIndex(indexOf(list, c));
				// The action runs on the event thread with c selected, as the user would delete
				// it, leaving two files queued.
				new DeleteSelectedAction(queue).actionPerformed(null);
				return null;
			});
			assertEquals(2, list.getModel().getSize());
		}
		StandIns.click(confirm, "Yes");
		JDialog summary = StandIns.dialog("Files upload finished");
		// a, with two channels, and b count as 2 files. a is stored once, with both channels in
		// one record, as "3,5" below shows.
		assertTrue(StandIns.message(summary), StandIns.message(summary).startsWith("2 files were uploaded to Lightburner.com"));
		StandIns.click(summary, "OK");
		StandIns.await(() -> !frame.isVisible());
		assertEquals(100, highest[0]);
		assertEquals(100, highest[1]);

		String idA = lbId(a);
		Properties mediaA = media(idA);
		assertEquals("3,5", mediaA.getProperty("channels"));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(StandIns.STATE, "media/" + idA + ".jpg").toPath()));
		// b was ticked only for Photo Market, so channel 5 is Photo Market and 3 is Lightburner
		// Stock.
		assertEquals("5", media(lbId(b)).getProperty("channels"));
		// Removing c from its only queue leaves it without an lb_id, and its upload_files row has
		// uploadStatus 0.
		assertEquals(Arrays.asList((String) null), StandIns.query("SELECT lb_id FROM files WHERE path=?", c.getPath()));
		assertEquals(Arrays.asList("0"), StandIns.query("SELECT uf.uploadStatus FROM upload_files uf, files f WHERE f.id=uf.fid AND f.path=?", c.getPath()));
		// a has one upload_files row per channel, and each reads "uploadStatus onSiteStatus" as "2
		// 7".
		assertEquals(Arrays.asList("2 7", "2 7"), StandIns.query("SELECT CAST(uf.uploadStatus AS CHAR(1)) || ' ' || CAST(uf.onSiteStatus AS CHAR(1)) FROM upload_files uf, files f WHERE f.id=uf.fid AND f.path=?", a.getPath()));

		// the agency accepts a on Photo Market, where it is bought
		mediaA.setProperty("channel.5.status", "4");
		mediaA.setProperty("channel.5.downloads", "3");
		mediaA.setProperty("channel.5.sales", "2.5");
		// Writing the record back stands in for the agency's review and sales.
		try (FileOutputStream out = new FileOutputStream(new File(StandIns.STATE, "media/" + idA + ".properties"))) {
			mediaA.store(out, null);
		}
		// Selecting b first makes the later select(a) load a's table again. The wait then polls
		// column 4 (downloads) until it shows the new 3.
		select(b);
		TableModel model = select(a);
		StandIns.await(() -> StandIns.onEdt(() -> Integer.valueOf(3).equals(model.getValueAt(row(model, "Photo Market"), 4))));
		int row = row(model, "Photo Market");
		// Column 1 holds the status and column 5 the sales as a Float. Lightburner Stock keeps
		// status 7, since only channel 5 was edited.
		assertEquals(4, model.getValueAt(row, 1));
		assertEquals(2.5f, model.getValueAt(row, 5));
		assertEquals(7, model.getValueAt(row(model, "Lightburner Stock"), 1));

		// canceled during the upload
		tick(c, "Lightburner Stock");
		StandIns.menu("Upload", "Selected Images");
		confirm = StandIns.dialog("Continue uploading files?");
		// Cancel is pressed on the upload frame and awaited while the confirmation is still open.
		// Confirming afterwards gives the "File upload canceled" error.
		StandIns.click(frame.getContentPane(), "Cancel");
		StandIns.await(() -> frame.isCanceled());
		StandIns.click(confirm, "Yes");
		JDialog error = StandIns.dialog("Error");
		assertEquals("Error uploading files\nFile upload canceled", StandIns.message(error));
		StandIns.click(error, "OK");
		assertEquals(Arrays.asList((String) null), StandIns.query("SELECT lb_id FROM files WHERE path=?", c.getPath()));
		// media still holds the 4 entries that include a's image and the records of a and b.
		assertEquals(4, new File(StandIns.STATE, "media").list().length);
	}

	/**
	 * Runs on the event thread and returns the model of the UploadFilesTable that the selection
	 * fills.
	 */
	private TableModel select(File file) throws Exception {
		return StandIns.onEdt(() -> {
			window.setSelectedFile(ImageFile.forFile(file));
			return StandIns.find(window.getContentPane(), UploadFilesTable.class, null).getModel();
		});
	}

	/** Ticks the channels of the file in its channel table, as the user does after selecting it. */
	private void tick(File file, String... channels) throws Exception {
		// Column 0 holds each channel's tick, and setting it to TRUE stands in for a user's click.
		TableModel model = select(file);
		StandIns.onEdt(() -> {
			for (String channel : channels) model.setValueAt(Boolean.TRUE, row(model, channel), 0);
			return null;
		});
	}

	/**
	 * Column 2 holds the channel's name. An AssertionError names a channel that has no row.
	 */
	private static int row(TableModel model, String channel) {
		for (int row = 0; row < model.getRowCount(); row++) {
			if (channel.equals(model.getValueAt(row, 2))) return row;
		}
		throw new AssertionError("No row for " + channel);
	}

	private static int indexOf(FileList list, File file) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (((ImageFile) list.getModel().getElementAt(i)).getPath().equals(file.getPath())) return i;
		}
		throw new AssertionError("Not queued: " + file);
	}

	/**
	 * The first row's lb_id, trimmed, for a file that has been uploaded.
	 */
	private static String lbId(File file) throws Exception {
		return StandIns.query("SELECT lb_id FROM files WHERE path=?", file.getPath()).get(0).trim();
	}

	private static Properties media(String id) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(StandIns.STATE, "media/" + id + ".properties"))) {
			p.load(in);
		}
		return p;
	}
}
