/*
 * Checks against the shared test database: which upload sites SiteRegistry returns for upload,
 * whether site credentials survive a save and reload, which upload_files rows enter a site's
 * queue, and how hasValidMetadata depends on the title and the minimum keyword count. Rows are
 * inserted with plain SQL through the execute helper. The tests that change shared settings set
 * them back at their end.
 */
package com.dalrivex.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;

/** Rules the upload jobs rest on: which sites and files are queued, what an upload accepts, saved credentials. */
public class UploadRulesTest {
	/**
	 * Temporary folder for the files these tests create, set once before any test runs.
	 */
	static File dir;

	@BeforeClass
	public static void openDatabase() throws Exception {
		TestDatabase.open();
		dir = Files.createTempDirectory("upload").toFile();
	}

	/**
	 * Binds values by position, with null bound as an SQL INTEGER null for the null on-site
	 * status; the shared connection is released in finally even if the statement fails.
	 */
	private static void execute(String sql, Object... values) throws Exception {
		Connection connection = DBConnector.getSharedConnection().acquire();
		try {
			PreparedStatement statement = connection.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					statement.setNull(i + 1, Types.INTEGER);
				} else {
					statement.setObject(i + 1, values[i]);
				}
			}
			statement.execute();
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}

	private static List aliases(List sites) {
		List names = new ArrayList();
		for (int i = 0; i < sites.size(); i++) {
			names.add(((UploadSite2) sites.get(i)).getAlias());
		}
		return names;
	}

	@Test
	public void onlySitesSelectedForUploadAreQueued() throws Exception {
		// Two sites are selected, and the expected list shows they come back in alias order.
		execute("UPDATE upload_sites SET selectForUpload=1 WHERE alias=? OR alias=?", "Fotolia", "BigStockPhoto");
		List sites = SiteRegistry.listSitesForUpload();
		assertEquals("[BigStockPhoto, Fotolia]", aliases(sites).toString());
		// Each entry is an object of the site's own class, not a generic site.
		assertTrue(sites.get(0) instanceof BigStockPhotoSite);
		assertTrue(sites.get(1) instanceof FotoliaSite);
		// Clears the flag on every site, so other tests start with no site selected.
		execute("UPDATE upload_sites SET selectForUpload=0");
	}

	@Test
	public void credentialsAreSavedAndReadBack() throws Exception {
		// After saveToDatabase, the second lookup must read all three values back.
		UploadSite2 site = SiteRegistry.findSite("Alamy");
		site.setUsername("seller");
		site.setPassword("secret");
		site.setFtpServer("ftp.alamy.example");
		site.saveToDatabase();
		UploadSite2 again = SiteRegistry.findSite("Alamy");
		assertEquals("seller", again.getUsername());
		assertEquals("secret", again.getPassword());
		assertEquals("ftp.alamy.example", again.getFtpServer());
	}

	@Test
	public void onlyFilesNotYetOnTheSiteAreQueued() throws Exception {
		UploadSite2 site = SiteRegistry.findSite("DreamsTime");
		// upload status, on-site status (null: never tried, 1 uploaded, 2 failed, 3 rejected)
		Object[][] rows = { { 1, null }, { 1, 1 }, { 1, 2 }, { 0, null }, { 1, 3 } };
		for (int i = 0; i < rows.length; i++) {
			String path = new File(dir, "f" + i + ".jpg").getPath();
			execute("INSERT INTO files (name, path) VALUES (?, ?)", "f" + i + ".jpg", path);
			// Each upload_files row takes its fid from the files row just inserted, matched by
			// path.
			execute("INSERT INTO upload_files (fid, sid, uploadStatus, onSiteStatus) SELECT fid, ?, ?, ? FROM files WHERE path=?",
					site.getSiteId(), rows[i][0], rows[i][1], path);
		}
		assertEquals("[f0.jpg, f2.jpg]", names(site.getUploadQueue()));
		// a file the upload window rejects stays out of the queue
		site.setFileAcceptor(new FileAcceptor() {
			public boolean accepts(UploadItem item) {
				return !item.getFile().getName().equals("f0.jpg");
			}
		});
		assertEquals("[f2.jpg]", names(site.getUploadQueue()));
	}

	/**
	 * Names are sorted so the comparison does not depend on queue order.
	 */
	private static String names(List items) {
		List names = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			names.add(((UploadItem) items.get(i)).getFile().getName());
		}
		Collections.sort(names);
		return names.toString();
	}

	/**
	 * Every generated file gets the same description, so only the title and keywords vary between
	 * cases.
	 */
	private static ImageFile jpeg(String name, String title, String keywords) throws Exception {
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ImageFile image = ImageFile.fromFile(file);
		image.writeMetadata(title, "description", keywords);
		return image;
	}

	@Test
	public void uploadAcceptsOnlyFilesWithTitleAndEnoughKeywords() throws Exception {
		// With the minimum at five, the value restored below, five keywords pass, four fail, and
		// an empty title fails even with five.
		assertTrue(KeywordIndexer.hasValidMetadata(jpeg("ok.jpg", "Title", "a, b, c, d, e"), false));
		assertFalse(KeywordIndexer.hasValidMetadata(jpeg("untitled.jpg", "", "a, b, c, d, e"), false));
		ImageFile four = jpeg("four.jpg", "Title", "a, b, c, d");
		assertFalse(KeywordIndexer.hasValidMetadata(four, false));
		// Lowering the minimum to four makes the same four-keyword file pass; the finally block
		// restores five even if the assertion fails.
		DbProperties.set("Preferences.Keywords.Min", "4");
		try {
			assertTrue(KeywordIndexer.hasValidMetadata(four, false));
		} finally {
			DbProperties.set("Preferences.Keywords.Min", "5");
		}
	}
}
