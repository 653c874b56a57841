/*
 * Uploads selected images to three agencies from the main window and follows them through to the
 * status that the agencies report. The test sets frame first, because the instance helpers read
 * it. The select helper shows a file and returns its agency table model. The tick helper marks
 * agency rows in column 0, and row finds a row by the agency name in column 2. The icon helper
 * reads the status icon that column 1's renderer produces, and queue finds an agency's queue
 * handler in the confirmation dialog.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.table.TableModel;

import org.junit.Test;

import com.dalrivex.database.DbProperties;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;

/**
 * Upload > Selected Images to three agencies at once (BigStockPhoto over HTTP, CanStockPhoto over
 * XML-RPC, DreamsTime over FTP), against their stand-ins: a file taken out of a queue in the
 * confirmation is not uploaded there, the upload shows its progress and a summary, each agency
 * stores the files, the per-file table shows their status icons and refreshes the status,
 * downloads and earnings that the agency reports, each upload is reported, and a canceled upload
 * stores nothing.
 */
public class UploadSelectedImagesTest {
	/**
	 * Assigned at the start of the test; select, tick and icon read it.
	 */
	private MainFrame frame;

	@Test
	public void selectedImagesAreUploadedToEachAgencyAndTheirStatusComesFromIt() throws Exception {
		frame = StandIns.start("1.8.1");
		StandIns.accounts("BigStockPhoto", "CanStockPhoto", "DreamsTime");
		DbProperties.set("HttpUpload.Bin.Page.Size", "1024");
		File folder = Files.createTempDirectory("photos").toFile();
		File a = StandIns.photo(folder, "a.jpg", 600, 400);
		File b = StandIns.photo(folder, "b.jpg", 300, 200);
		select(a);
		StandIns.onEdt(() -> {
			// a status or date cell that the table stops editing leaves the table
			UploadFilesTable table = frame.getMetadataController();
			for (int column : new int[] {1, 3}) {
				table.editCellAt(0, column);
				table.getCellEditor().stopCellEditing();
				assertFalse(table.isEditing());
			}
			return null;
		});
		// b is ticked first and a second, both for all three agencies, so a is left selected in
		// the main window.
		tick(b, "BigStockPhoto", "CanStockPhoto", "DreamsTime");
		tick(a, "BigStockPhoto", "CanStockPhoto", "DreamsTime");
		UploadDialog upload = StandIns.onEdt(() -> MainFrame.getUploadDialog(frame));
		// The overall bar is the first JProgressBar found in the dialog's content pane, and the
		// current-file bar comes from its getter. The listeners record each bar's highest value so
		// the test can check later that both reached 100; they are added before the upload starts.
		List<JProgressBar> bars = Arrays.asList(StandIns.find(upload.getContentPane(), JProgressBar.class, null), upload.getCurrentProgressBar());
		int[] highest = new int[2];
		for (int i = 0; i < 2; i++) {
			// The index is copied so the lambda captures a value that does not change.
			int bar = i;
			bars.get(i).addChangeListener(e -> highest[bar] = Math.max(highest[bar], bars.get(bar).getValue()));
		}

		StandIns.menu("Upload", "Selected Images");
		JDialog confirm = StandIns.dialog("Continue uploading files?");
		StandIns.onEdt(() -> {
			QueueListMouseHandler queue = queue(confirm, "BigStockPhoto");
			assertEquals(2, queue.list.getModel().getSize());
			// Selects whichever of the two entries holds b, so removing it leaves only a in the
			// first agency's queue. That is why b.jpg is missing at that agency afterwards.
			queue.list.setSelectedIndex(((ImageFile) queue.list.getModel().getElementAt(0)).getFile().equals(b) ? 0 : 1);
			new ExportSelectedListener(queue).actionPerformed(null);
			assertEquals(1, queue.list.getModel().getSize());
			return null;
		});
		StandIns.click(confirm, "Yes");
		assertTrue(StandIns.dismiss("Files upload finished").startsWith("2 files were uploaded to 3 sites"));
		assertEquals(100, highest[0]);
		assertEquals(100, highest[1]);

		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(StandIns.stored("DreamsTime", "a.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(StandIns.stored("DreamsTime", "b.jpg").toPath()));
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(StandIns.stored("BigStockPhoto", "a.jpg").toPath()));
		assertFalse(StandIns.stored("BigStockPhoto", "b.jpg").exists());
		// The XML-RPC agency stores the file under its own reference. That reference is read from
		// upload_files, joined to files by fid and to upload_sites by sid, and filtered by a's
		// path.
		String ref = StandIns.query("SELECT uf.onSiteRef FROM upload_files uf, files f, upload_sites s WHERE f.fid=uf.fid AND uf.sid=s.id AND s.alias='CanStockPhoto' AND f.path=?", a.getPath()).get(0);
		assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(StandIns.stored("CanStockPhoto", ref).toPath()));
		File reports = new File(StandIns.STATE, "reports");
		// Five reports are expected, one per upload: 2 files to each of two agencies plus 1 to the
		// agency that b was removed from gives 2 + 2 + 1 = 5.
		StandIns.await(() -> reports.list() != null && reports.list().length == 5);
		String report = new String(Files.readAllBytes(new File(reports, "1.xml").toPath()), "UTF-8");
		assertTrue(report, report.contains("<name>fileName</name><value><string>") && report.contains("<name>user</name><value><string>demo</string>"));

		// the agency accepts a, and it is bought
		StandIns.record("CanStockPhoto", ref, "status", "accepted", "downloads", "3", "earnings", "2.5");
		TableModel bModel = select(b);
		TableModel model = select(a);
		// Polls, reading each time on the event thread, until column 1 of that row equals 4.
		// Columns 4 and 5 must then hold the reported downloads and earnings, as Integer 3 and
		// Float 2.5.
		StandIns.await(() -> StandIns.onEdt(() -> Integer.valueOf(4).equals(model.getValueAt(row(model, "CanStockPhoto"), 1))));
		assertEquals(3, model.getValueAt(row(model, "CanStockPhoto"), 4));
		assertEquals(2.5f, model.getValueAt(row(model, "CanStockPhoto"), 5));
		assertSame(Resources.uploadedPendingIcon, icon(row(model, "DreamsTime")));
		assertSame(Resources.uploadAcceptedIcon, icon(row(model, "CanStockPhoto")));
		// The model is fetched again after b is selected anew, instead of using the one read
		// before.
		bModel = select(b);
		assertSame(Resources.notUploadedIcon, icon(row(bModel, "BigStockPhoto")));
		assertSame(Resources.uploadedPendingIcon, icon(row(bModel, "DreamsTime")));

		// canceled during the upload
		tick(b, "BigStockPhoto");
		select(a);
		boolean[] clicked = new boolean[1];
		// Clicks Cancel once, on the first change that shows a nonzero value; the clicked flag
		// stops the later changes from clicking again.
		upload.getCurrentProgressBar().addChangeListener(e -> {
			if (clicked[0] || upload.getCurrentProgressBar().getValue() == 0) return;
			clicked[0] = true;
			StandIns.find(upload.getContentPane(), javax.swing.AbstractButton.class, "Cancel").doClick();
		});
		StandIns.menu("Upload", "Selected Images");
		StandIns.click(StandIns.dialog("Continue uploading files?"), "Yes");
		assertTrue(StandIns.dismiss("Upload canceled").contains("The upload process is canceled"));
		assertFalse(StandIns.stored("BigStockPhoto", "b.jpg").exists());
	}

	/**
	 * Checks the mouse listeners of every KeywordList in the dialog and returns the first
	 * QueueListMouseHandler whose site alias matches; handlers without a site are skipped. An
	 * AssertionError is thrown when none matches.
	 */
	private static QueueListMouseHandler queue(JDialog confirm, String agency) {
		for (KeywordList list : StandIns.findAll(confirm, KeywordList.class)) {
			for (java.awt.event.MouseListener l : list.getMouseListeners()) {
				if (l instanceof QueueListMouseHandler && ((QueueListMouseHandler) l).site != null
						&& ((QueueListMouseHandler) l).site.getAlias().equals(agency)) return (QueueListMouseHandler) l;
			}
		}
		throw new AssertionError("No queue for " + agency);
	}

	/**
	 * Sets the main window's selected file and returns the model of the table it then shows, both
	 * on the event thread.
	 */
	private TableModel select(File file) throws Exception {
		return StandIns.onEdt(() -> {
			frame.setSelectedFile(ImageFile.fromFile(file));
			return frame.getMetadataController().getModel();
		});
	}

	/** Ticks the file for the agencies in its agency table, as the user does after selecting it. */
	private void tick(File file, String... agencies) throws Exception {
		// Sets column 0 to Boolean.TRUE in each named agency's row; row throws when a name has no
		// row.
		TableModel model = select(file);
		StandIns.onEdt(() -> {
			for (String agency : agencies) model.setValueAt(Boolean.TRUE, row(model, agency), 0);
			return null;
		});
	}

	/**
	 * Takes the renderer component for column 1 at the given row, casts it to JLabel and returns
	 * its icon, read on the event thread.
	 */
	private javax.swing.Icon icon(int row) throws Exception {
		return StandIns.onEdt(() -> {
			UploadFilesTable table = frame.getMetadataController();
			return ((JLabel) table.getCellRenderer(row, 1).getTableCellRendererComponent(table, table.getValueAt(row, 1), false, false, row, 1)).getIcon();
		});
	}

	/**
	 * Searches column 2 row by row; calling equals on the given name means a null cell gives no
	 * match rather than an exception.
	 */
	private static int row(TableModel model, String agency) {
		for (int row = 0; row < model.getRowCount(); row++) {
			if (agency.equals(model.getValueAt(row, 2))) return row;
		}
		throw new AssertionError("No row for " + agency);
	}
}
