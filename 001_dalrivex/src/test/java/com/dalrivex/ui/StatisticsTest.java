package com.dalrivex.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.TableModel;

import org.junit.Test;

/**
 * Upload > Statistics, and its Refresh: each agency's earnings, downloads and accepted files, as
 * its stand-in counts them from the files it stores (one accepted and bought, one pending).
 */
public class StatisticsTest {
	private static final String[] AGENCIES = { "123rf", "BigStockPhoto", "CanStockPhoto", "DreamsTime", "Fotolia", "iStockPhoto" };

	@Test
	public void statisticsComeFromEachAgencyAndAreRefreshed() throws Exception {
		MainFrame frame = StandIns.start("1.8.1");
		// With no agency chosen for upload yet, Refresh shows no rows and does not fail.
		StatisticsFrame none = StandIns.onEdt(() -> new StatisticsFrame(frame));
		StandIns.onEdt(() -> {
			StandIns.find(none.getContentPane(), javax.swing.AbstractButton.class, "Refresh").doClick();
			return null;
		});
		assertEquals(0, rows(none.getTable().getModel()).size());
		StandIns.accounts(AGENCIES);
		for (String agency : AGENCIES) {
			seed(agency, "sold.jpg", "accepted", "3");
			seed(agency, "new.jpg", "pending", "0");
		}
		StatisticsFrame statistics = StandIns.onEdt(() -> MainFrame.getStatisticsFrame(frame));
		StandIns.menu("Upload", "Statistics");
		// total earnings, this month's earnings, total downloads, this month's downloads, accepted
		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("123rf", "$2.50 $2.50 3 3 1");
		expected.put("BigStockPhoto", "$2.50 N/A N/A N/A 1");
		expected.put("CanStockPhoto", "2.5 2.5 3 3 1");
		expected.put("DreamsTime", "$2.50 $2.50 3 3 1");
		expected.put("Fotolia", "2.5 2.5 3 3 1");
		expected.put("iStockPhoto", "$2.50 $2.50 3 3 1");
		StandIns.await(() -> expected.equals(rows(statistics.getTable().getModel())));

		for (String agency : AGENCIES) StandIns.record(agency, "sold.jpg", "downloads", "5");
		StandIns.click(statistics.getContentPane(), "Refresh");
		expected.replaceAll((agency, row) -> row.replace(" 3 3 ", " 5 5 "));
		StandIns.await(() -> expected.equals(rows(statistics.getTable().getModel())));
		assertEquals("$2.50 N/A N/A N/A 1", rows(statistics.getTable().getModel()).get("BigStockPhoto"));
	}

	/** Stores a file at the agency's stand-in, uploaded now, with its status, downloads and earnings of 2.50 a download bought. */
	private static void seed(String agency, String name, String status, String downloads) throws Exception {
		File file = StandIns.stored(agency, name);
		StandIns.write(file, "JPEG");
		StandIns.write(StandIns.stored(agency, name + ".properties"), "uploaded=" + System.currentTimeMillis() + "\nstatus=" + status
			+ "\ndownloads=" + downloads + "\nearnings=" + ("0".equals(downloads) ? "0" : "2.50") + "\n");
	}

	private static Map<String, String> rows(TableModel model) throws Exception {
		return StandIns.onEdt(() -> {
			Map<String, String> rows = new TreeMap<String, String>();
			for (int row = 0; row < model.getRowCount(); row++) {
				StringBuilder values = new StringBuilder();
				for (int column = 2; column <= 6; column++) values.append(column > 2 ? " " : "").append(model.getValueAt(row, column));
				rows.put(String.valueOf(model.getValueAt(row, 1)), values.toString());
			}
			return rows;
		});
	}
}
