/*
 * Exercises the Manage Metadata window that MainFrame.newManageMetadataWindow builds over a test
 * database. It covers moving keywords between the suggested and selected lists, importing and
 * exporting through file choosers, adding typed keywords through the Add button, and applying
 * title, description and keywords to a batch of images. Listeners and actions are built directly
 * around the panel and fired with null events. A DialogAnswerer thread picks files in the choosers
 * and closes the message boxes these actions open, recording each message.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.dalrivex.database.FileListModel;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;

public class FileListPanelTest {

	/**
	 * Copies the list's DefaultListModel into a List so that order can be compared with
	 * assertEquals. It fails with a ClassCastException on any other model type.
	 */
	private static List<Object> items(JList list) {
		return Arrays.asList(((DefaultListModel) list.getModel()).toArray());
	}

	/**
	 * The Manage Metadata window moves keywords between the suggested and selected lists without
	 * duplicates, moves, deletes and sorts them, and imports and exports them through files.
	 */
	@Test
	public void arrangesKeywordLists() throws Exception {
		File dir = TestDatabase.open();
		FileListPanel panel = new MainFrame().newManageMetadataWindow();
		JList suggested = panel.getSuggestedKeywordsList();
		JList selected = panel.getSelectedKeywordsList();
		for (String s : new String[] { "sea", "sky", "sand" })
			((DefaultListModel) suggested.getModel()).addElement(s);
		((DefaultListModel) selected.getModel()).addElement("Sky");

		// Selects "sea" and "sky". Only "sea" is added, because "Sky" is already selected, so the
		// duplicate check ignores case.
		suggested.setSelectionInterval(0, 1);
		FileListPanel.addSelectedSuggestedKeywords(panel, null); // add selected: "sky" is already there
		assertEquals(Arrays.asList("Sky", "sea"), items(selected));
		// Add all brings over what is left in the suggested list, "sand" only, and leaves that
		// list empty.
		FileListPanel.addAllSuggestedKeywords(panel, null); // add all
		assertEquals(Arrays.asList("Sky", "sea", "sand"), items(selected));
		assertEquals(Collections.emptyList(), items(suggested));
		// Moving "sand" up from index 2 turns [Sky, sea, sand] into [Sky, sand, sea]. Moving index
		// 0 down then gives [sand, Sky, sea].
		selected.setSelectedIndex(2);
		new MoveItemUpListener(panel).actionPerformed(null);
		selected.setSelectedIndex(0);
		new MoveDownListener(panel).actionPerformed(null);
		assertEquals(Arrays.asList("sand", "Sky", "sea"), items(selected));
		// Removing "Sky" at index 1 sends it back to the suggested list instead of discarding it.
		selected.setSelectedIndex(1);
		FileListPanel.removeSelectedKeywords(panel, null); // back to the suggested list
		assertEquals(Arrays.asList("sand", "sea"), items(selected));
		assertEquals(Arrays.asList("Sky"), items(suggested));
		// Deletes entry 0 of the suggested list, the "Sky" just returned to it.
		new DeleteKeywordAction(new KeywordListMouseListener(panel, suggested), 0).actionPerformed(null);
		assertEquals(Collections.emptyList(), items(suggested));

		// The answerer will give in.txt to the chooser the import callback opens, and will close
		// the message box that follows.
		DialogAnswerer answerer = new DialogAnswerer();
		File in = new File(dir, "in.txt");
		FileOutputStream out = new FileOutputStream(in);
		out.write("wave, sea, shell".getBytes("UTF-8"));
		out.close();
		answerer.files.add(in);
		new KeywordListCallback(panel, selected).actionPerformed(null);
		// The file's keywords are appended in file order, but only the new ones: "wave" and
		// "shell" are added and "sea" is skipped.
		assertEquals(Arrays.asList("sand", "sea", "wave", "shell"), items(selected));
		assertEquals(1, answerer.messages.size()); // "sea" skipped as a duplicate

		// The first header click sorts the list ascending. The second click reverses it, which is
		// why the export below reads wave, shell, sea, sand.
		ListSortToggleListener sorter = new ListSortToggleListener(panel, selected);
		MouseEvent click = new MouseEvent(selected, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
		sorter.mouseClicked(click);
		assertEquals(Arrays.asList("sand", "sea", "shell", "wave"), items(selected));
		sorter.mouseClicked(click);
		File exported = new File(dir, "out.csv");
		answerer.files.add(exported);
		new ListModelCursor(panel, selected).actionPerformed(null);
		// The export is read back as UTF-16, with the keywords comma separated and no spaces.
		assertEquals("wave,shell,sea,sand", new String(Files.readAllBytes(exported.toPath()), "UTF-16"));
	}

	/**
	 * Add puts the typed keywords (English input needs no translation) after the selected one;
	 * a keyword the list already holds is refused.
	 */
	@Test
	public void addsTypedKeywords() throws Exception {
		TestDatabase.open();
		final FileListPanel panel = new MainFrame().newManageMetadataWindow();
		JList selected = panel.getSelectedKeywordsList();
		((DefaultListModel) selected.getModel()).addElement("sun");
		((DefaultListModel) selected.getModel()).addElement("sea");
		selected.setSelectedIndex(0);
		DialogAnswerer answerer = new DialogAnswerer();
		// Round 0 inserts "beach" and "dune" after the selected "sun". Round 1 types "Beach",
		// which differs only in case and is refused with one message box.
		String[] typed = { "beach, dune", "Beach" };
		for (int round = 0; round < 2; round++) {
			panel.getAddKeywordField().setText(typed[round]);
			// The click runs on the event thread and waits there, so the Add handler starts before
			// the polling below.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					panel.getAddButton().doClick();
				}
			});
			// Polls up to 50 times 100 ms until the list size plus the number of messages reaches
			// 4 in round 0 (2 + 2 keywords) and 5 in round 1 (4 keywords + 1 message).
			for (int i = 0; i < 50 && selected.getModel().getSize() + answerer.messages.size() < 4 + round; i++)
				Thread.sleep(100);
		}
		assertEquals(Arrays.asList("sun", "beach", "dune", "sea"), items(selected));
		assertEquals(1, answerer.messages.size());
	}

	/**
	 * Apply writes the title, description and selected keywords into every listed image and
	 * indexes them.
	 */
	@Test
	public void appliesMetadataToBatch() throws Exception {
		TestDatabase.open();
		File dir = Files.createTempDirectory("batch").toFile();
		ImageFile a = ImageFile.fromFile(TestDatabase.jpeg(dir, "a.jpg", 40, 30));
		ImageFile b = ImageFile.fromFile(TestDatabase.jpeg(dir, "b.jpg", 40, 30));
		MainFrame frame = new MainFrame();
		FileListPanel panel = frame.newManageMetadataWindow();
		// Both images go into the file list so that Apply covers each of them.
		panel.getFileList().setModel(new FileListModel(Arrays.asList(a, b)));
		((DefaultListModel) panel.getSelectedKeywordsList().getModel()).addElement("lighthouse");
		((DefaultListModel) panel.getSelectedKeywordsList().getModel()).addElement("coast");
		panel.getTitleField().setText("Lighthouse");
		panel.getDescriptionField().setText("A lighthouse on the coast");
		DialogAnswerer answerer = new DialogAnswerer();
		// The answerer records the success box that Apply shows. The assertion below expects
		// exactly one message.
		new ApplyMetadataAction(panel).actionPerformed(null);

		assertEquals(Arrays.asList("Metadata modifications were successfully applied"), answerer.messages);
		for (ImageFile f : new ImageFile[] { a, b }) {
			ImageFile written = ImageFile.fromPath(f.getPath());
			assertEquals("Lighthouse", written.getTitle());
			assertEquals("A lighthouse on the coast", written.getDescription());
			assertEquals("lighthouse, coast", written.getKeywords());
		}
		frame.getKeywordIndexer();
		// Both images are found, which shows that Apply also indexed their keywords.
		assertEquals(2, KeywordIndexer.searchFiles("coast", Arrays.asList(3)).size());
	}
}
