package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.ListModel;

import org.junit.Test;

import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class FileSearchDialogTest {

	/**
	 * Find in files indexes the JPEGs of the folder and its subfolders and lists those whose
	 * ticked fields hold any of the comma separated keywords; Find in DB runs the same query on
	 * the index only.
	 */
	@Test
	public void findsInFilesAndInDb() throws Exception {
		TestDatabase.open();
		File dir = Files.createTempDirectory("find").toFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		ImageFile.fromFile(TestDatabase.jpeg(dir, "a.jpg", 40, 30)).writeMetadata("Red tulip", "Tulip field", "tulip, red");
		ImageFile.fromFile(TestDatabase.jpeg(sub, "b.jpg", 40, 30)).writeMetadata("Yellow daisy", "Daisies", "daisy, yellow");
		ImageFile.fromFile(TestDatabase.jpeg(dir, "c.jpg", 40, 30)).writeMetadata("Tulip", "Blue sky", "sky");
		MainFrame frame = new MainFrame();

		FileSearchDialog files = new FileSearchDialog(frame);
		files.getFolderField().setText(dir.getPath());
		files.getKeywordField().setText("daisy, RED");
		files.indexAndSearch(files.getSearchFields());
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), names(files.resultsList.getModel()));

		SearchDialog db = new SearchDialog(frame);
		db.getKeywordField().setText("tulip");
		db.indexAndSearch(db.getSearchFields()); // keywords only
		assertEquals(Arrays.asList("a.jpg"), names(db.resultsList.getModel()));
		db.getTitleCheckBox().setSelected(true);
		db.indexAndSearch(db.getSearchFields());
		assertEquals(Arrays.asList("a.jpg", "c.jpg"), names(db.resultsList.getModel()));
	}

	private static java.util.List<String> names(ListModel model) {
		String[] names = new String[model.getSize()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((ImageFile) model.getElementAt(i)).getName();
		Arrays.sort(names);
		return Arrays.asList(names);
	}
}
