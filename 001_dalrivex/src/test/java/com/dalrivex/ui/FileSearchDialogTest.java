package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.ListModel;

import org.junit.Test;

import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class FileSearchDialogTest {

	/**
	 * Keywords > Find in files indexes the JPEGs of the folder and its subfolders and lists those
	 * whose ticked fields hold any of the comma separated keywords; a click on one shows it in the
	 * main window; a word found nowhere gives "No files found". Find in DB runs the query on the
	 * index only.
	 */
	@Test
	public void findsInFilesAndInDb() throws Exception {
		App.prepare();
		File dir = Files.createTempDirectory("find").toFile();
		File sub = new File(dir, "sub");
		sub.mkdir();
		ImageFile.fromFile(TestDatabase.jpeg(dir, "a.jpg", 40, 30)).writeMetadata("Red tulip", "Tulip field", "tulip, red");
		ImageFile.fromFile(TestDatabase.jpeg(sub, "b.jpg", 40, 30)).writeMetadata("Yellow daisy", "Daisies", "daisy, yellow");
		ImageFile.fromFile(TestDatabase.jpeg(dir, "c.jpg", 40, 30)).writeMetadata("Tulip", "Blue sky", "sky");
		App.setDbUrl("jdbc:derby:" + App.makeDb("db").getPath());
		App.start();
		MainFrame frame = App.window(MainFrame.class, "DalriVex");

		App.menu(frame, "Keywords", "Find in files");
		FileSearchDialog files = App.window(FileSearchDialog.class, "Search in files");
		App.edt(() -> {
			files.getFolderField().setText(dir.getPath());
			return null;
		});
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), search(files, "daisy, RED"));
		String path = App.edt(() -> {
			ImageFile f = (ImageFile) files.resultsList.getModel().getElementAt(0);
			files.resultsList.setSelectedIndex(0);
			return f.getPath();
		});
		App.await(() -> App.edt(() -> frame.getSelectedFile() != null && path.equals(frame.getSelectedFile().getPath())));
		JButton newSearch = App.find(files, JButton.class, "New Search");
		assertTrue(App.edt(() -> newSearch != null && newSearch.isShowing()));
		App.click(newSearch);
		assertEquals(Arrays.asList("c.jpg"), search(files, "sky"));
		App.press("Search in files", "Cancel");
		App.menu(frame, "Keywords", "Find in files");
		type(files, "nowhere");
		App.press("No files found", "OK");

		App.menu(frame, "Keywords", "Find in DB");
		SearchDialog db = App.window(SearchDialog.class, "Database Query");
		App.edt(() -> {
			db.getTitleCheckBox().setSelected(true);
			return null;
		});
		assertEquals(Arrays.asList("a.jpg", "c.jpg"), search(db, "tulip"));
	}

	/** Types the words and presses Search. */
	private static void type(FileSearchDialog d, String words) throws Exception {
		App.edt(() -> {
			d.getKeywordField().setText(words);
			return null;
		});
		App.click(App.find(d, JButton.class, "Search"));
	}

	/** Searches for the words and returns the names of the files listed. */
	private static java.util.List<String> search(FileSearchDialog d, String words) throws Exception {
		type(d, words);
		App.await(() -> App.edt(() -> d.resultsList.isShowing()));
		return App.edt(() -> {
			ListModel model = d.resultsList.getModel();
			String[] names = new String[model.getSize()];
			for (int i = 0; i < names.length; i++)
				names[i] = ((ImageFile) model.getElementAt(i)).getName();
			Arrays.sort(names);
			return Arrays.asList(names);
		});
	}
}
