/*
 * Runs ThumbnailCreator twice on one generated 300 x 200 JPEG. It checks that both runs report the
 * same thumbnail, that the thumbnail lies in db/thumbnails under the test database folder with the
 * creator's width and height, and that the files table stores its name.
 */
package com.dalrivex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.dalrivex.indexing.ImageFile;

public class ThumbnailCreatorTest {

	/**
	 * A thumbnail is made once, in the database folder's thumbnails folder, recorded in the files
	 * table, and reported again without being remade while the file is unchanged.
	 */
	@Test
	public void createsThenReusesThumbnail() throws Exception {
		File dir = TestDatabase.open();
		ImageFile image = ImageFile.fromFile(TestDatabase.jpeg(dir, "thumb.jpg", 300, 200));
		// The callback gathers each reported path; the second run must report as well, even though
		// it reuses the existing thumbnail.
		final List<String> paths = new ArrayList<String>();
		ThumbnailCallback callback = new ThumbnailCallback() {
			public void onThumbnailCreated(ImageFile file, String thumbnailName) {
				paths.add(thumbnailName);
			}

			public boolean isCancelled() {
				return false;
			}
		};
		new ThumbnailCreator().createThumbnails(Arrays.asList(image), callback);
		new ThumbnailCreator().createThumbnails(Arrays.asList(image), callback);

		assertEquals(2, paths.size());
		assertEquals(paths.get(0), paths.get(1));
		File thumb = new File(paths.get(0));
		assertEquals(new File(dir, "db" + File.separator + "thumbnails"), thumb.getParentFile());
		BufferedImage bi = ImageIO.read(thumb);
		assertEquals(ThumbnailCreator.getWidth(), bi.getWidth());
		assertEquals(ThumbnailCreator.getHeight(), bi.getHeight());
		// The statement comes from the shared connection, which is released in the finally block
		// once the row has been checked.
		PreparedStatement st = DBConnector.getSharedConnection().acquire().prepareStatement("SELECT thumbnail_path FROM files WHERE path=?");
		try {
			st.setString(1, image.getPath());
			ResultSet rs = st.executeQuery();
			assertTrue(rs.next());
			// The column holds only the file name, while the callback reported a full path.
			assertEquals(thumb.getName(), rs.getString(1));
		} finally {
			DBConnector.getSharedConnection().close();
		}
	}
}
