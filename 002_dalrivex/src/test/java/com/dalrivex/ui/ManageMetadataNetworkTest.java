/*
 * Exercises the keyword suggestion and translation paths of ManageMetadataFrame with the input
 * language set to German. The frame is opened for a noise JPEG and found by scanning the open
 * windows. Widgets are read and changed on the event thread through StandIns.onEdt, while
 * StandIns.await polls for the results of background work. The expected strings mark each
 * translated phrase with its direction, such as (de>en).
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.dalrivex.db.DbProperties;
import com.dalrivex.exif.ImageFile;

/**
 * Manage Metadata with the suggestion and translation stand-ins: suggest keywords, add a keyword
 * typed in German, preview a keyword's translation, import a German keywords file translated.
 */
public class ManageMetadataNetworkTest {

	@Test
	public void keywordsAreSuggestedAndTranslatedFromTheInputLanguage() throws Exception {
		MainWindow window = StandIns.start("2.0.3");
		DbProperties.set("Keywords.InputLanguage", "German");
		File image = StandIns.jpeg(Files.createTempFile("photo", ".jpg").toFile(), 40, 30);
		StandIns.onEdt(() -> window.setSelectedFile(ImageFile.forFile(image)));
		// The listener opens a window, so it is queued rather than waited for, and the frame is
		// polled for afterwards.
		SwingUtilities.invokeLater(() -> new AddOrUpdateListener(window).actionPerformed(null));
		StandIns.await(() -> frame() != null);
		ManageMetadataFrame frame = frame();

		// suggestions for a German phrase come from its English translation
		StandIns.onEdt(() -> {
			frame.getSuggestInputField().setText("rotes Auto");
			frame.getSuggestButton().doClick();
			return null;
		});
		StandIns.await(() -> items(frame.getSuggestedList()).size() > 0);
		// The first entry carries the de>en mark, which shows the German phrase was translated
		// before suggestions were fetched.
		assertEquals(Arrays.asList("rotes auto (de>en)", "rotes", "auto", "de", "en"), items(frame.getSuggestedList()));

		StandIns.onEdt(() -> {
			// Quotes, an ampersand, angle brackets and non-ASCII letters check that the keyword
			// comes back from translation unescaped.
			frame.getAddKeywordField().setText("Straße \"groß\" & <Hund>");
			frame.getAddButton().doClick();
			return null;
		});
		StandIns.await(() -> items(frame.getSelectedList()).size() == 1);
		assertEquals("Straße \"groß\" & <Hund> (de>en)", items(frame.getSelectedList()).get(0));

		// a click on a keyword previews it in the input language
		StandIns.onEdt(() -> {
			JList list = frame.getSelectedList();
			Rectangle cell = list.getCellBounds(0, 0);
			// A synthetic left click two pixels inside the first cell's bounds, dispatched on the
			// event thread, triggers the preview.
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		StandIns.await(() -> StandIns.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				// The preview appears as a menu item whose text went through de>en and then en>de;
				// it can sit in any window, so every window is searched.
				JMenuItem item = StandIns.find(w, JMenuItem.class, "Straße \"groß\" & <Hund> (de>en) (en>de)");
				if (item != null && item.isShowing()) return true;
			}
			return false;
		}));

		// a German keywords file, translated on import
		File keywords = Files.createTempFile("keywords", ".txt").toFile();
		// The UTF-16LE text follows an FF FE byte order mark, so the import only reads it
		// correctly if it takes the encoding from that mark.
		byte[] text = "Katze, Mädchen".getBytes(StandardCharsets.UTF_16LE);
		byte[] file = new byte[text.length + 2];
		file[0] = (byte) 0xFF;
		file[1] = (byte) 0xFE;
		System.arraycopy(text, 0, file, 2, text.length);
		Files.write(keywords.toPath(), file);
		SwingUtilities.invokeLater(() -> new KeywordListImporter(frame, frame.getSelectedList()).actionPerformed(null));
		StandIns.await(() -> chooser() != null);
		KeywordsFileChooser chooser = chooser();
		KeywordsFilePreview preview = (KeywordsFilePreview) chooser.getAccessory();
		StandIns.onEdt(() -> {
			assertEquals("German", preview.languageComboBox.getSelectedItem());
			// Translation is ticked before the file is chosen so the preview is built translated,
			// and approval waits until the preview lists both keywords.
			preview.translateCheckBox.doClick();
			chooser.setSelectedFile(keywords);
			return null;
		});
		StandIns.await(() -> items(preview.keywordsList).size() == 2);
		StandIns.onEdt(() -> {
			chooser.approveSelection();
			return null;
		});
		StandIns.await(() -> items(frame.getSelectedList()).size() == 3);
		// Position 0 holds the keyword added earlier, so the two imported ones are at positions 1
		// and 2.
		assertEquals(Arrays.asList("Katze (de>en)", "Mädchen (de>en)"), items(frame.getSelectedList()).subList(1, 3));
	}

	private static ManageMetadataFrame frame() {
		for (Window w : Window.getWindows()) {
			if (w instanceof ManageMetadataFrame && w.isShowing()) return (ManageMetadataFrame) w;
		}
		return null;
	}

	private static KeywordsFileChooser chooser() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && StandIns.find((JDialog) w, KeywordsFileChooser.class, null) != null) {
				return StandIns.find((JDialog) w, KeywordsFileChooser.class, null);
			}
		}
		return null;
	}

	/**
	 * Copies the model's elements on the event thread, so the list is read while Swing is not
	 * changing it.
	 */
	private static List<Object> items(JList list) throws Exception {
		return StandIns.onEdt(() -> {
			ListModel model = list.getModel();
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < model.getSize(); i++) items.add(model.getElementAt(i));
			return items;
		});
	}
}
