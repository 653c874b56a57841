/*
 * Runs the translate action twice on a dialog built around a new MainFrame, answering its message
 * boxes through a DialogAnswerer: first with the same folder as source and destination, then with
 * two different folders, and compares the files afterwards.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.dalrivex.database.TestDatabase;

public class TranslateFolderDialogTest {

	/**
	 * Translate Folder copies the source JPEGs into the destination folder but never overwrites a
	 * file there; copies of files without metadata need no translation. Mistaken input starts
	 * nothing.
	 */
	@Test
	public void copiesFolderWithoutOverwriting() throws Exception {
		TestDatabase.open();
		File src = Files.createTempDirectory("src").toFile();
		File dst = Files.createTempDirectory("dst").toFile();
		TestDatabase.jpeg(src, "a.jpg", 40, 30);
		File b = TestDatabase.jpeg(src, "b.jpg", 40, 30);
		// The destination already holds a b.jpg of 20×10 against the source's 40×30, so the
		// lengths differ, and an overwrite would change oldB's length.
		File oldB = TestDatabase.jpeg(dst, "b.jpg", 20, 10);
		long oldLength = oldB.length();
		TranslateFolderDialog dialog = new TranslateFolderDialog(new MainFrame());
		dialog.getSourceFolderField().setText(src.getPath());
		// Equal source and destination must be refused with a message before any background work
		// starts.
		dialog.getDestinationField().setText(src.getPath());
		dialog.dstLanguageCombo.setSelectedItem("German");
		DialogAnswerer answerer = new DialogAnswerer();
		new TranslateActionListener(dialog).actionPerformed(null);
		assertEquals(Arrays.asList("Source and destination folders must differ"), answerer.messages);
		// A refused request leaves translationWorker unset.
		assertEquals(null, dialog.translationWorker);

		dialog.getDestinationField().setText(dst.getPath());
		new TranslateActionListener(dialog).actionPerformed(null);
		// get() blocks until the background copy finishes, so the files are only compared once it
		// is done.
		dialog.translationWorker.get();
		assertTrue(Arrays.equals(Files.readAllBytes(src.toPath().resolve("a.jpg")), Files.readAllBytes(dst.toPath().resolve("a.jpg"))));
		assertEquals(oldLength, oldB.length());
		assertTrue(b.length() != oldLength);
	}
}
