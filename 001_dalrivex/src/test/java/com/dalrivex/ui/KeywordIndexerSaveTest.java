/*
 * Builds a MainFrame without showing it and points its selectedFile at a fresh JPEG. It fills the
 * title, description and keywords fields and calls saveChanges on the frame's indexer directly. It
 * then rereads the file from disk, compares the keywords pane, and searches the index.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class KeywordIndexerSaveTest {

	/**
	 * Save writes the main window's title, description and keywords into the selected file,
	 * shows the keywords as stored, and indexes the file.
	 */
	@Test
	public void saveChangesWritesAndIndexesSelectedFile() throws Exception {
		TestDatabase.open();
		File dir = Files.createTempDirectory("save").toFile();
		MainFrame frame = new MainFrame();
		frame.selectedFile = ImageFile.fromFile(TestDatabase.jpeg(dir, "s.jpg", 40, 30));
		frame.getTitleField().setText("Harbour");
		frame.getDescriptionField().setText("Boats in the harbour");
		// The uneven spacing checks that saving trims each keyword and rejoins them with ", ". The
		// pane is then updated to show that stored form too.
		frame.getKeywordsPane().setText("harbour,boats , quay");
		frame.getKeywordIndexer().saveChanges();

		ImageFile saved = ImageFile.fromPath(frame.selectedFile.getPath());
		assertEquals("Harbour", saved.getTitle());
		assertEquals("Boats in the harbour", saved.getDescription());
		assertEquals("harbour, boats, quay", saved.getKeywords());
		assertEquals("harbour, boats, quay", frame.getKeywordsPane().getText());
		// Searching for "quay" must return only the saved file, which shows the save also indexed
		// it.
		List found = KeywordIndexer.searchFiles("quay", null);
		assertEquals(Arrays.asList(saved), found);
	}
}
