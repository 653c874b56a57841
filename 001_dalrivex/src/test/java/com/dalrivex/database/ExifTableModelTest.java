/*
 * Builds a JPEG that carries only Make and Model EXIF tags by losslessly rewriting a plain test
 * image. It then checks that ExifTableModel shows these tags as two-column name/value rows, one
 * per tag, and shows no rows for the plain file.
 */
package com.dalrivex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.imaging.formats.jpeg.exif.ExifRewriter;
import org.apache.commons.imaging.formats.tiff.constants.TiffTagConstants;
import org.apache.commons.imaging.formats.tiff.write.TiffOutputSet;
import org.junit.Test;

import com.dalrivex.indexing.ImageFile;

public class ExifTableModelTest {

	/** The EXIF tab's table lists the camera tags of the file, one name/value row each. */
	@Test
	public void listsExifTags() throws Exception {
		File dir = Files.createTempDirectory("exif").toFile();
		File plain = TestDatabase.jpeg(dir, "plain.jpg", 40, 30);
		File file = new File(dir, "camera.jpg");
		// The root directory gets exactly two tags, which is why two rows are expected below.
		TiffOutputSet exif = new TiffOutputSet();
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_MAKE, "Acme");
		exif.getOrCreateRootDirectory().add(TiffTagConstants.TIFF_TAG_MODEL, "Acme Z1");
		OutputStream os = new FileOutputStream(file);
		// The rewrite reads plain and streams the result into camera.jpg, so plain stays without
		// EXIF for the last assertion.
		new ExifRewriter().updateExifMetadataLossless(plain, os, exif);
		os.close();

		ExifTableModel model = new ExifTableModel(ImageFile.fromFile(file));
		assertEquals(2, model.getColumnCount());
		assertEquals(2, model.getRowCount());
		boolean found = false;
		// Rows are scanned rather than indexed, so the test does not depend on the order of tags
		// in the model.
		for (int i = 0; i < model.getRowCount(); i++)
			found |= "Model".equals(model.getValueAt(i, 0)) && "Acme Z1".equals(model.getValueAt(i, 1));
		assertTrue(found);
		// a file without EXIF gives an empty table
		assertEquals(0, new ExifTableModel(ImageFile.fromFile(plain)).getRowCount());
	}
}
