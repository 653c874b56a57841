/*
 * Writes IPTC titles and keywords into three JPEGs, indexes them through KeywordIndexer with a
 * handler that records the visit order and never cancels, and then checks searchFiles. The checks
 * cover field-type filters, case, comma-separated queries, a file deleted after indexing, and a
 * re-index after the metadata changes.
 */
package com.dalrivex.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import com.dalrivex.indexing.ImageFile;
import com.dalrivex.ui.FileSelectionHandler;

public class KeywordIndexerTest {

	/**
	 * Results are turned into a set of names, so the assertions ignore result order.
	 */
	private static HashSet names(List files) {
		HashSet names = new HashSet();
		for (Object f : files)
			names.add(((ImageFile) f).getName());
		return names;
	}

	/**
	 * Indexed titles and keywords (comma separated) are found by any of the searched ones, by field type and case
	 * insensitively; files gone from disk are left out; a re-index of a changed file drops its old
	 * words.
	 */
	@Test
	public void indexesAndSearches() throws Exception {
		TestDatabase.open();
		// callers create the indexer first (as FileSearchDialog does), which sets up its logger
		new KeywordIndexer(null);
		File dir = Files.createTempDirectory("index").toFile();
		File a = TestDatabase.jpeg(dir, "a.jpg", 40, 30);
		File b = TestDatabase.jpeg(dir, "b.jpg", 40, 30);
		File c = TestDatabase.jpeg(dir, "c.jpg", 40, 30);
		ImageFile.fromFile(a).writeMetadata("Old barn", null, "Barn, farm, Red");
		ImageFile.fromFile(b).writeMetadata("Boat", null, "sea, boat, red");
		ImageFile.fromFile(c).writeMetadata("Red car", null, "car");
		final List<String> visited = new ArrayList<String>();
		KeywordIndexer.indexFiles(Arrays.asList(a, b, c), new FileSelectionHandler() {
			public boolean beforeFileIndexing(File file, int pos) {
				// ArrayList.add always returns true, so every file is let through to indexing
				// while its name is recorded.
				return visited.add(file.getName());
			}

			public boolean afterFileIndexing(File file, int pos) {
				return true;
			}

			public boolean isIndexingCancelled() {
				return false;
			}

			public void setFileCount(int count) {
			}
		});
		assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg"), visited);
		// c is removed only after indexing, so its entries stay in the index but searches must
		// leave it out.
		c.delete();

		List<Integer> keywords = Arrays.asList(3);
		// With the type list [3], "farm" finds only a, and "RED" finds a and b in any letter case.
		assertEquals(new HashSet(Arrays.asList("a.jpg")), names(KeywordIndexer.searchFiles("farm", keywords)));
		assertEquals(new HashSet(Arrays.asList("a.jpg", "b.jpg")), names(KeywordIndexer.searchFiles("RED", keywords)));
		assertEquals(new HashSet(Arrays.asList("a.jpg", "b.jpg")), names(KeywordIndexer.searchFiles("farm, sea", null)));
		assertEquals(new HashSet(Arrays.asList("a.jpg")), names(KeywordIndexer.searchFiles("old BARN", Arrays.asList(1))));
		// A search with no matching file gives null, while a match only on the deleted c gives an
		// empty list, as the next assertion shows.
		assertNull(KeywordIndexer.searchFiles("barn", Arrays.asList(2)));
		assertEquals(0, KeywordIndexer.searchFiles("car", null).size());
		// A query made only of separators and spaces yields no words, and so null.
		assertNull(KeywordIndexer.searchFiles(" , ", null));

		ImageFile.fromFile(a).writeMetadata("Old barn", null, "barn, red");
		// The modification time is moved two seconds ahead; the assertions that follow show
		// indexFile then rereads the file under its existing id and drops "farm".
		a.setLastModified(a.lastModified() + 2000);
		assertEquals(KeywordIndexer.queryFileId(ImageFile.fromFile(a)), KeywordIndexer.indexFile(ImageFile.fromFile(a)));
		assertNull(KeywordIndexer.searchFiles("farm", null));
		assertEquals(new HashSet(Arrays.asList("a.jpg", "b.jpg")), names(KeywordIndexer.searchFiles("red", null)));
	}
}
