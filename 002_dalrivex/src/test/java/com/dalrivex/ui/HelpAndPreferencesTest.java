/*
 * Changes three preferences and checks what Save stores, checks the About text, and clicks each
 * Help item that opens a page. The opened URLs are read back from a log file, one line per item,
 * and compared in click order.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalrivex.db.DbProperties;

/** Tools > Preferences and the Help menu (About, Quick Start Guide, the support mails, Open log). */
public class HelpAndPreferencesTest {
	static MainWindow w;
	/**
	 * The environment names this file; the test expects each page opened in a browser to add one
	 * line to it.
	 */
	static File browserLog = new File(System.getenv("BROWSER_LOG"));

	@BeforeClass
	public static void start() throws Exception {
		// Removed first so the line count starts at zero for this run.
		browserLog.delete();
		w = Fixture.start();
	}

	@Test
	public void preferencesAreSaved() throws Exception {
		Fixture.click("Preferences");
		PreferencesDialog d = Fixture.await(PreferencesDialog.class, "Preferences");
		Fixture.edt(() -> {
			assertEquals("120", d.getThumbnailSizeCombo().getSelectedItem());
			d.getThumbnailSizeCombo().setSelectedItem("80");
			d.getMinKeywordsField().setText("3");
			d.getMaxKeywordsField().setText("40");
		});
		// Clicks Save only inside the preferences dialog.
		Fixture.click(d, "Save");
		Fixture.until(() -> !d.isVisible());
		assertEquals("80", DbProperties.get("Preferences.FileList.ThumbnailSize"));
		assertEquals("3", DbProperties.get("Preferences.Keywords.Min"));
		assertEquals("40", DbProperties.get("Preferences.Keywords.Max"));
	}

	@Test
	public void aboutShowsVersionAndApplicationId() throws Exception {
		Fixture.click("About");
		JOptionPane about = Fixture.await(JOptionPane.class);
		String text = (String) about.getMessage();
		assertTrue(text.contains("Version 2.0.3") && text.contains("Application ID: " + DbProperties.get("Client.Id")));
		Fixture.click("OK");
	}

	@Test
	public void browserItemsOpenTheirPages() throws Exception {
		String[] items = {"Quick Start Guide", "Contact Support", "Request Better Service From Agency", "Tell A Friend", "Open log"};
		for (int i = 0; i < items.length; i++) {
			Fixture.click(items[i]);
			// A fresh final copy for the lambda. After the click on item i the log must hold
			// exactly i + 1 lines, so each item opens exactly one page.
			int lines = i + 1;
			Fixture.until(() -> browserLog.isFile() && Files.readAllLines(browserLog.toPath()).size() == lines);
		}
		List<String> urls = Files.readAllLines(browserLog.toPath());
		assertEquals("http://www.product-site.example/quick_start.php", urls.get(0));
		assertEquals("mailto:support@vendor.example?subject=Support%20request%20cid=" + DbProperties.get("Client.Id"), urls.get(1));
		assertTrue(urls.get(2).startsWith("mailto://?subject=Please enhance your support for DalriVex&body="));
		assertTrue(urls.get(3).startsWith("mailto://?subject=Take a look: a FREE desktop app"));
		// Open log points the browser at the program's log file in the data folder.
		assertEquals("file://" + Fixture.APPDATA + "/DalriVex.log", urls.get(4));
		assertTrue(new File(Fixture.APPDATA, "DalriVex.log").isFile());
	}
}
