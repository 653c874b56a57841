package com.dalrivex.database;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * One encrypted embedded Derby database per test run, made as JLauncher makes a new one, and
 * the DalriVex.properties file that points at it; plus small JPEG files made on the fly.
 */
public final class TestDatabase {
	private static File dir = null;

	public static synchronized File open() throws Exception {
		if (dir != null)
			return dir;
		dir = Files.createTempDirectory("dalrivex").toFile();
		System.setProperty("derby.stream.error.file", new File(dir, "derby.log").getPath());
		String dbPath = new File(dir, "db").getPath();
		File propFile = new File("DalriVex.properties");
		if (propFile.exists())
			throw new IllegalStateException(propFile.getAbsolutePath() + " exists; tests write their own");
		Properties props = new Properties();
		props.setProperty("db.url", "jdbc:derby:" + dbPath);
		props.store(new FileOutputStream(propFile), "");
		propFile.deleteOnExit();
		DBConnector.init("org.apache.derby.jdbc.EmbeddedDriver",
				new ListItem("jdbc:derby:" + dbPath + ";create=true;dataEncryption=true;").toConnectionUrl(), "DalriVex_v1_0_0", "");
		Connection connection = DBConnector.getSharedConnection().acquire();
		try {
			new DatabaseSchema("DalriVex_v1_0_0", connection);
		} finally {
			DBConnector.getSharedConnection().close();
		}
		return dir;
	}

	/** Writes a plain w x h JPEG (no metadata) into the folder. */
	public static File jpeg(File folder, String name, int w, int h) throws Exception {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, w / 2, h);
		g.dispose();
		File file = new File(folder, name);
		ImageIO.write(image, "jpg", file);
		return file;
	}
}
