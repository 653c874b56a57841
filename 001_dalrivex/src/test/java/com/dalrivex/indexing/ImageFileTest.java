/*
 * Writes IPTC title, description and keywords into a fresh JPEG through ImageFile and reads them
 * back from the path. It checks how text, keyword lists, and empty versus null values come back.
 */
package com.dalrivex.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.dalrivex.database.TestDatabase;

public class ImageFileTest {

	/** IPTC written into the JPEG is read back from the file; the image stays readable. */
	@Test
	public void metadataRoundTrip() throws Exception {
		File dir = Files.createTempDirectory("img").toFile();
		ImageFile image = ImageFile.fromFile(TestDatabase.jpeg(dir, "a.jpg", 64, 48));
		assertNull(image.getTitle());
		// The keywords "sky, cloud,\n blue ," come back as "sky, cloud, blue": the whitespace and
		// the empty trailing entry are dropped.
		image.writeMetadata("Café sky", "Blue sky; white clouds", "sky, cloud,\n blue ,");
		// fromPath gives a new object, so the values checked are the ones read from the file.
		ImageFile again = ImageFile.fromPath(image.getPath());
		assertEquals("Café sky", again.getTitle());
		assertEquals("Blue sky; white clouds", again.getDescription());
		assertEquals("sky, cloud, blue", again.getKeywords());
		assertEquals(Arrays.asList("sky", "cloud", "blue"), again.getKeywordList());
		assertNotNull(ImageIO.read(image.getFile()));
		// empty values remove the records, null keeps them
		image.writeMetadata("", null, "");
		assertNull(image.getTitle());
		assertEquals("Blue sky; white clouds", image.getDescription());
		assertNull(image.getKeywords());
	}
}
