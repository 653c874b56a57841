/*
 * On the event thread, builds a KeywordList in mode 1 over three JPEGs and shows it in a 600 by
 * 400 frame. It then asks the list to update. The test thread polls until the list's thumbnail
 * cache holds all three files, and checks the first icon's width and that the third row counts as
 * visible.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.dalrivex.database.FileListModel;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.database.ThumbnailCreator;
import com.dalrivex.indexing.ImageFile;

public class KeywordListTest {

	/** In thumbnails mode the shown file list gets a thumbnail icon for each visible file. */
	@Test
	public void showsThumbnailsOfVisibleFiles() throws Exception {
		File dir = TestDatabase.open();
		final List files = new ArrayList();
		for (int i = 0; i < 3; i++)
			files.add(ImageFile.fromFile(TestDatabase.jpeg(dir, "list" + i + ".jpg", 90, 60)));
		// A one-element array lets the anonymous Runnable hand the list back, because locals it
		// captures must be final.
		final KeywordList[] list = new KeywordList[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				list[0] = new KeywordList(new FileListModel(files), 1);
				JFrame frame = new JFrame();
				JScrollPane pane = new JScrollPane(list[0]);
				list[0].setScrollPane(pane);
				frame.add(pane);
				frame.setSize(600, 400);
				frame.setVisible(true);
				list[0].updateList();
			}
		});
		// Thumbnails arrive after the update returns, so this waits up to 100 times 100 ms. The
		// assertion after the loop reports the case where they never arrive.
		for (int i = 0; i < 100 && list[0].getThumbnailCache().size() < 3; i++)
			Thread.sleep(100);
		assertEquals(3, list[0].getThumbnailCache().size());
		ImageIcon icon = (ImageIcon) list[0].getThumbnailCache().get(files.get(0));
		// The icon width must equal ThumbnailCreator's width. For example, a 90 by 60 source is
		// scaled to that width, not kept at 90.
		assertEquals(ThumbnailCreator.getWidth(), icon.getIconWidth());
		assertTrue(list[0].isIndexVisible(2));
	}
}
