/*
 * Writes three media records into the server state, two owned by demo and one by another owner. It
 * checks that Statistics refuses to show data while no credentials are stored, and that after they
 * are stored, Refresh shows one row per channel of demo's media.
 */
package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.Test;

import com.dalrivex.db.DbProperties;

/** Tools > Statistics, from the sales and downloads that the Lightburner stand-in has stored. */
public class StatisticsTest {

	@Test
	public void statisticsNeedTheAccountAndShowEachChannelsSalesByMonth() throws Exception {
		StandIns.start("2.0.3");
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		// The first day of the previous month, so media 2 falls in last month and not in this one.
		lastMonth.add(Calendar.MONTH, -1);
		StandIns.write(new File(StandIns.STATE, "media/1.properties"), "owner=demo\nchannels=3,5\nuploaded=" + System.currentTimeMillis()
			+ "\nchannel.3.downloads=1\nchannel.3.sales=0.25\nchannel.5.downloads=4\nchannel.5.sales=7.5\n");
		StandIns.write(new File(StandIns.STATE, "media/2.properties"), "owner=demo\nchannels=5\nuploaded=" + lastMonth.getTimeInMillis()
			+ "\nchannel.5.downloads=2\nchannel.5.sales=1.25\n");
		StandIns.write(new File(StandIns.STATE, "media/3.properties"), "owner=other\nchannels=5\nuploaded=" + System.currentTimeMillis()
			+ "\nchannel.5.downloads=9\nchannel.5.sales=9\n");

		StandIns.menu("Tools", "Statistics");
		JDialog error = StandIns.dialog("Error");
		assertTrue(StandIns.message(error).startsWith("In order to view your statistical data"));
		StandIns.click(error, "OK");
		JDialog stats = StandIns.dialog("My Sales And Downloads Statistics");
		JTable table = StandIns.find(stats, JTable.class, null);
		assertEquals(0, table.getRowCount());

		DbProperties.set("Lightburner.username", "demo");
		DbProperties.set("Lightburner.password", "demo123");
		StandIns.click(stats, "Refresh");
		StandIns.await(() -> StandIns.onEdt(() -> table.getRowCount() == 2));
		// Photo Market sums 7.5 + 1.25 = 8.75 from 4 + 2 = 6 downloads: last month holds media 2's
		// 1.25 and 2, this month media 1's 7.50 and 4, and media 3 of the other owner is left out.
		String[][] expected = { { "Lightburner Stock", "0.25", "0.25", "1", "0.00", "0", "0.25", "1" },
			{ "Photo Market", "8.75", "8.75", "6", "1.25", "2", "7.50", "4" } };
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 8; col++) {
				assertEquals(table.getColumnName(col), expected[row][col], table.getValueAt(row, col));
			}
		}
		StandIns.click(stats, "Close");
	}
}
