/*
 * Starts the program and opens Manage Metadata by saving keywords for a selected photo, found by
 * polling the open windows. It checks the keyword suggestion, then an Add typed in German, then
 * Translate Folder from French to English. The expected strings carry a "(src>dst)" suffix, so
 * each check also shows which language pair the call used. Finally it checks that the source photo
 * kept its title.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;

import org.junit.Test;

import com.dalrivex.indexing.ImageFile;

/**
 * The vendor's keyword services through their stand-ins: Manage Metadata's Suggest! (keyword
 * suggestion), its Add in another input language (translation to English), and Keywords >
 * Translate Folder (each image copied with its title, description and keywords translated).
 */
public class KeywordServicesTest {

	@Test
	public void keywordsAreSuggestedAndTranslated() throws Exception {
		MainFrame frame = StandIns.start("1.8.1");
		File folder = Files.createTempDirectory("photos").toFile();
		File photo = StandIns.photo(folder, "a.jpg", 60, 40);
		// Selecting the photo and firing the save listener happen on the event thread. The
		// listener opens the Manage Metadata window, which the loop below finds.
		StandIns.onEdt(() -> {
			frame.setSelectedFile(ImageFile.fromFile(photo));
			new SaveKeywordsListener(frame).actionPerformed(null);
			return null;
		});
		FileListPanel panel = null;
		// Scans all windows every 50 ms for a showing FileListPanel and gives up after 30 s. In
		// that case panel stays null and the next use throws.
		for (long end = System.currentTimeMillis() + 30000; panel == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) if (w instanceof FileListPanel && w.isShowing()) panel = (FileListPanel) w;
		}
		// Copied to an effectively final local so the lambdas below can use it.
		FileListPanel manage = panel;
		DefaultListModel suggested = (DefaultListModel) manage.getSuggestedKeywordsList().getModel();
		DefaultListModel selected = (DefaultListModel) manage.getSelectedKeywordsList().getModel();
		StandIns.onEdt(() -> {
			manage.getSuggestInputField().setText("red barn");
			return null;
		});
		StandIns.click(manage.getContentPane(), "Suggest!");
		StandIns.await(() -> suggested.size() > 0);
		// Suggestions list the whole phrase first and then each of its words.
		assertEquals(Arrays.asList("red barn", "red", "barn"), Collections.list(suggested.elements()));

		StandIns.onEdt(() -> {
			// With German as input language, Add translates the keyword to English before adding
			// it, as the "(de>en)" mark on the added entry shows.
			manage.inputLanguage = "German";
			manage.getAddKeywordField().setText("Hund");
			return null;
		});
		StandIns.click(manage.getContentPane(), "Add");
		StandIns.await(() -> selected.contains("Hund (de>en)"));

		File translated = Files.createTempDirectory("translated").toFile();
		StandIns.menu("Keywords", "Translate Folder");
		TranslateFolderDialog dialog = (TranslateFolderDialog) StandIns.dialog("Translate Folder");
		StandIns.onEdt(() -> {
			dialog.getSourceFolderField().setText(folder.getPath());
			dialog.getDestinationField().setText(translated.getPath());
			dialog.sourceLanguageComboBox.setSelectedItem("French");
			dialog.dstLanguageCombo.setSelectedItem("English");
			return null;
		});
		StandIns.click(dialog.getContentPane(), "Translate");
		// Waits until the translation worker exists and has finished, so the copied file is
		// complete before it is read.
		StandIns.await(() -> dialog.translationWorker != null && dialog.translationWorker.isDone());
		ImageFile copy = ImageFile.fromFile(new File(translated, "a.jpg"));
		assertEquals("Title a.jpg (fr>en)", copy.getTitle());
		assertEquals("A photo (fr>en)", copy.getDescription());
		// startsWith, because more keywords may follow the two checked. The keyword string is also
		// the failure message.
		assertTrue(copy.getKeywords(), copy.getKeywords().startsWith("sky (fr>en), sea (fr>en)"));
		// The source photo keeps its untranslated title, so translation writes only the copies.
		assertEquals("Title a.jpg", ImageFile.fromFile(photo).getTitle());
	}
}
