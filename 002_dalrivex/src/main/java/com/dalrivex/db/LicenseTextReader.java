package com.dalrivex.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Reads the license text for the installer (readText), and serves as one channel's row of the
 * sales statistics table (getColumnValue).
 */
public final class LicenseTextReader {
	private static Logger logger = Logger.getLogger(LicenseTextReader.class);
	/** One value per statistics column. */
	private String[] values;

	public LicenseTextReader(String name, String balance, String totalSales, String totalDownloads, String lastMonthSales,
			String lastMonthDownloads, String thisMonthSales, String thisMonthDownloads) {
		values = new String[] { name, balance, totalSales, totalDownloads, lastMonthSales,
			lastMonthDownloads, thisMonthSales, thisMonthDownloads };
	}

	public final String getColumnValue(int col) {
		return values[col];
	}

	/**
	 * @return the file's text, or what was read of it when reading fails
	 */
	public static String readText(File file) {
		StringBuilder contents = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new FileReader(file));
			try {
				String line = null;
				while ((line = input.readLine()) != null) {
					contents.append(line);
					contents.append(System.getProperty("line.separator"));
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			logger.error("Failed to read " + file.getPath(), ex);
		}
		return contents.toString();
	}
}
