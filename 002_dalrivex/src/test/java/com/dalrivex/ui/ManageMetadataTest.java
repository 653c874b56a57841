/*
 * Tests the Manage Metadata window and File > Export Metadata on files in a shared Fixture folder.
 * The class-wide setup writes old metadata into a.jpg, leaves b.jpg without it and opens the
 * folder. Each test then opens the frame for a.jpg through the main window's button, so all tests
 * share one window and one folder, and applyMetadataToImages rewrites files on disk. Widget work
 * runs on the event thread through Fixture.edt, and file writes are polled for with Fixture.until.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.exif.ImageFile;

/** The Manage Metadata window (keyword lists, applying metadata to images) and File > Export Metadata. */
public class ManageMetadataTest {
	static MainWindow w;
	static File dir = new File(Fixture.DIR, "manage");
	static ImageFile a, b;

	@BeforeClass
	public static void start() throws Exception {
		w = Fixture.start();
		a = Fixture.jpeg(dir, "a.jpg");
		b = Fixture.jpeg(dir, "b.jpg");
		a.writeMetadata("Old", "Old text", "one, two, three");
		// After a write, these tests call clearMetadata before they read values back from the
		// file.
		a.clearMetadata();
		Fixture.open(w, dir);
	}

	static ManageMetadataFrame open() throws Exception {
		Fixture.edt(() -> w.getFileList().setSelectedValue(a, true));
		Fixture.click("Opens \"Manage Metadata\" window");
		return Fixture.await(ManageMetadataFrame.class, "Manage Metadata");
	}

	static List<Object> items(JList list) {
		// Assumes the list has a DefaultListModel; any other model fails the cast.
		return Arrays.asList(((javax.swing.DefaultListModel) list.getModel()).toArray());
	}

	@Test
	public void arrangeKeywordLists() throws Exception {
		ManageMetadataFrame f = open();
		Fixture.edt(() -> {
			JList selected = f.getSelectedList(), suggested = f.getSuggestedList();
			assertEquals(Arrays.asList("one", "two", "three"), items(selected));
			selected.setSelectedIndex(0);
			f.getMoveDownButton().doClick();
			assertEquals(Arrays.asList("two", "one", "three"), items(selected));
			f.getMoveUpButton().doClick();
			// After moving up, the order is one, two, three again, so index 2 moves three to the
			// suggested list.
			selected.setSelectedIndex(2);
			f.getRemoveSelectedButton().doClick();
			assertEquals(Arrays.asList("three"), items(suggested));
			// Index 1 is now two, because three has left the selected list.
			selected.setSelectedIndex(1);
			f.getRemoveSelectedButton().doClick();
			assertEquals(Arrays.asList("three", "two"), items(suggested));
			f.getRemoveAllButton().doClick();
			assertEquals(Arrays.asList("three", "two", "one"), items(suggested));
			suggested.setSelectedIndices(new int[] {0, 2});
			f.getAddSelectedButton().doClick();
			// Indices 0 and 2 of three, two, one pick three and one, which are added in list
			// order.
			assertEquals(Arrays.asList("three", "one"), items(selected));
			suggested.setSelectedIndex(0);
			f.getRemoveSuggestedButton().doClick();
			assertEquals(Arrays.asList(), items(suggested));
			((javax.swing.DefaultListModel) suggested.getModel()).addElement("ONE");
			((javax.swing.DefaultListModel) suggested.getModel()).addElement("four");
			// ONE is left out because it matches the selected one apart from case, while four is
			// added.
			f.getAddAllButton().doClick();
			assertEquals(Arrays.asList("three", "one", "four"), items(selected));
			f.getCloseButton().doClick();
		});
	}

	@Test
	public void sortedSelectedListKeepsItsCountAndExport() throws Exception {
		ManageMetadataFrame f = open();
		JList selected = f.getSelectedList();
		JLabel header = (JLabel) f.getSelectedScrollPane().getColumnHeader().getView();
		Fixture.edt(() -> {
			// A click on the column header sorts the selected list alphabetically.
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			assertEquals(Arrays.asList("one", "three", "two"), items(selected));
			f.getAddKeywordField().setText("zebra");
			f.getAddButton().doClick();
		});
		Fixture.until(() -> items(selected).contains("zebra"));
		Fixture.edt(() -> {
			assertEquals("<html><body>Selected keywords: 4</body></html>", header.getText());
			// The last argument marks the press as a popup trigger, which opens the list's context
			// menu with the export item.
			selected.dispatchEvent(new MouseEvent(selected, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
		});
		Fixture.click("Export keywords to file");
		Fixture.choose(new File(dir, "sorted"));
		File csv = new File(dir, "sorted.csv");
		Fixture.until(() -> csv.isFile());
		// Builds the expected body from the list's current order by stripping brackets and spaces
		// from its toString, so [one, two] becomes one,two.
		String expected = items(selected).toString().replaceAll("[\\[\\] ]", "");
		assertEquals(expected, new String(Files.readAllBytes(csv.toPath()), "UTF-16"));
		Fixture.edt(() -> f.getCloseButton().doClick());
	}

	@Test
	public void applyMetadataToImages() throws Exception {
		ManageMetadataFrame f = open();
		Fixture.click("Add more files to apply your keywords set");
		Fixture.choose(b.getFile());
		Fixture.edt(() -> {
			// b.jpg follows a.jpg, the frame's starting image, because it was added through the
			// file chooser.
			assertEquals(Arrays.asList(a, b), items(f.getImageList()));
			f.getTitleCheckBox().setSelected(true);
			f.getDescriptionCheckBox().setSelected(false);
			f.getTitleField().setText("New");
		});
		Fixture.click("Apply");
		Fixture.click("OK");
		for (ImageFile image : new ImageFile[] {a, b}) {
			image.clearMetadata();
			assertEquals("New", image.getTitle());
			assertEquals("one, two, three", image.getKeywords());
		}
		// an unticked description stays as it was
		assertEquals("Old text", a.getDescription());
		// b.jpg had no description, so it stays null.
		assertEquals(null, b.getDescription());
		Fixture.until(() -> "one, two, three".equals(w.getKeywordsPane().getText()));
	}

	@Test
	public void exportMetadataToCsv() throws Exception {
		// A subfolder with a single image, so exporting that folder gives exactly one data row.
		ImageFile c = Fixture.jpeg(new File(dir, "sub"), "c.jpg");
		c.writeMetadata("Sea", "Blue sea", "sea");
		Fixture.click("Export Metadata");
		MetadataExportDialog d = Fixture.await(MetadataExportDialog.class, null);
		Fixture.click("Browse...");
		Fixture.choose(new File(dir, "sub"));
		Fixture.click("Export");
		File csv = new File(dir, "meta.csv");
		Fixture.choose(new File(dir, "meta"));
		Fixture.until(() -> csv.isFile() && !d.isVisible());
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("FILE_NAME;FULL_PATH;LENGTH_BYTES;LAST_MODIFICATION_DATE;TITLE;DESCRIPTION;KEYWORDS", lines.get(0));
		assertEquals(2, lines.size());
		String[] fields = lines.get(1).split(";");
		// Field 3, the modification date, is not compared, because it depends on when the file was
		// written.
		assertEquals(Arrays.asList("c.jpg", c.getPath(), "" + c.getFile().length()), Arrays.asList(fields).subList(0, 3));
		assertEquals(Arrays.asList("Sea", "Blue sea", "sea"), Arrays.asList(fields).subList(4, 7));
	}
}
