/*
 * Indexes two JPEGs, deletes one of them from disk, and then runs the maintenance worker's
 * background step directly on the test thread. It checks that only the missing file's row and its
 * keyword links are dropped. It then checks that the rebuilt upload table refuses a second row for
 * the same file and agency. Row counts go through MainWindowTest.count, which acquires and
 * releases the shared connection.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.Test;

import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class DbMaintenanceWorkerTest {

	/** Maintenance drops the files gone from disk, with their keyword links, and keeps the rest. */
	@Test
	public void dropsMissingFilesOnly() throws Exception {
		TestDatabase.open();
		MainFrame.log = org.apache.log4j.Logger.getLogger(MainFrame.class); // set by the MainFrame the worker runs under
		File dir = Files.createTempDirectory("maint").toFile();
		File kept = TestDatabase.jpeg(dir, "kept.jpg", 40, 30);
		File gone = TestDatabase.jpeg(dir, "gone.jpg", 40, 30);
		// Only the file that is about to be deleted carries the keyword "lost". Any link to that
		// keyword left after maintenance therefore means it kept a stale row.
		ImageFile.fromFile(gone).writeMetadata("Gone", null, "lost");
		KeywordIndexer.indexFile(ImageFile.fromFile(kept));
		KeywordIndexer.indexFile(ImageFile.fromFile(gone));
		gone.delete();

		JLabel status = new JLabel();
		// doInBackground is called directly rather than through execute, so all the work is
		// finished before the assertions run. The status label receives the final "Done!".
		new DbMaintenanceWorker(new DatabaseMaintenanceListener(null), status, new JProgressBar(), new JDialog()).doInBackground();
		assertEquals("Done!", status.getText());
		assertEquals(1, MainWindowTest.count("SELECT COUNT(*) FROM files WHERE path=?", kept.getPath()));
		assertEquals(0, MainWindowTest.count("SELECT COUNT(*) FROM files WHERE path=?", gone.getPath()));
		assertEquals(0, MainWindowTest.count("SELECT COUNT(*) FROM keywords_files, keywords_ranks WHERE kid=keywords_ranks.id AND keyword=?", "lost"));

		// The rebuilt index keeps one upload row per file and agency, as the new schema does.
		int fid = MainWindowTest.count("SELECT fid FROM files WHERE path=?", kept.getPath());
		// The same connection is used for both inserts. Each insert takes the agency as the
		// smallest upload_sites id, so the pair (fid, sid) is identical apart from the status.
		java.sql.Connection c = com.dalrivex.database.DBConnector.getSharedConnection().acquire();
		try {
			java.sql.PreparedStatement insert = c.prepareStatement("INSERT INTO upload_files (fid, sid, uploadStatus) VALUES (?, (SELECT MIN(id) FROM upload_sites), ?)");
			insert.setInt(1, fid);
			insert.setInt(2, 0);
			insert.executeUpdate();
			insert.setInt(2, 1);
			insert.executeUpdate();
			// fail throws an AssertionError, which the SQLException catch below does not swallow.
			// The test therefore passes only when an insert raises a SQLException, as the second
			// one does when the table allows one row per file and agency.
			org.junit.Assert.fail("a second upload row for the same file and agency was stored");
		} catch (java.sql.SQLException expected) {
		} finally {
			// Releases the connection acquired above, whether the inserts failed or not.
			com.dalrivex.database.DBConnector.getSharedConnection().close();
		}
	}
}
