package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.dalrivex.db.DBConnector;
import com.dalrivex.db.DbProperties;
import com.dalrivex.db.DbSchemaInstaller;
import com.dalrivex.stubs.StubServers;

/**
 * For the tests of the network jobs: the stand-ins of stubs/ in this JVM on 127.0.0.2, where
 * src/test/hosts points the servers' names (state in the pom's stubs.state, whose trust store the pom
 * names), and the program as JLauncher sets it up on a first start: its default skin, a new
 * database, its properties and the main window.
 */
final class StandIns {
	static final File STATE = new File(System.getProperty("stubs.state"));
	static MainWindow window;

	/** @param version the version file of the update stand-in */
	static MainWindow start(String version) throws Exception {
		File config = new File(STATE, "config");
		delete(config);
		delete(new File(STATE, "media"));
		write(new File(config, "accounts.properties"), "account.demo.password=demo123\naccount.demo.channels=3:Lightburner Stock,5:Photo Market\n");
		write(new File(config, "updates/version.txt"), version + "\n");
		new StubServers(config, STATE, InetAddress.getByAddress(new byte[] { 127, 0, 0, 2 }));
		// The program's folder, with exiftool and convert where run.sh links them
		File dir = Files.createTempDirectory("dalrivex").toFile();
		new File(dir, "tools/mac/ImageMagick-6.6.3/bin").mkdirs();
		new File(dir, "tools/mac/exiftool").mkdirs();
		Files.createSymbolicLink(new File(dir, "tools/mac/exiftool/exiftool").toPath(), new File("/usr/bin/exiftool").toPath());
		Files.createSymbolicLink(new File(dir, "tools/mac/ImageMagick-6.6.3/bin/convert").toPath(), new File("/usr/bin/convert").toPath());
		System.setProperty("user.dir", dir.getPath());
		new File(System.getenv("APPDATA"), "DalriVex").mkdirs();
		DBConnector.init("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:" + new File(dir, "db") + ";create=true;", "psm1", "");
		Connection c = DBConnector.getSharedConnection().acquire();
		try {
			new DbSchemaInstaller("psm1", c);
		} finally {
			DBConnector.getSharedConnection().close();
		}
		HashMap<String, String> props = new HashMap<String, String>();
		props.put("AppInstallationTimeMillis", "1");
		props.put("AppLastRunTimeMillis", Long.toString(System.currentTimeMillis()));
		props.put("Client.Id", Long.toHexString(System.nanoTime()));
		props.put("Upload.Timeout", "480000");
		props.put("Generate.Search.Timeout", "30000");
		DbProperties.setAll(props);
		SwingUtilities.invokeAndWait(() -> {
			LookAndFeelManager.setLookAndFeel("org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel");
			window = new MainWindow();
			window.setVisible(true);
		});
		return window;
	}

	/** Stores the demo account as Tools > LightBurner Account does, with its channels. */
	static void login() throws Exception {
		LoginDialog login = onEdt(() -> new LoginDialog(window, true));
		login.usernameField.setText("demo");
		login.passwordField.setText("demo123");
		login.loadChannels();
		DbProperties.set("Lightburner.username", "demo");
		DbProperties.set("Lightburner.password", "demo123");
	}

	/** A JPEG of noise, which does not compress much. */
	static File jpeg(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(width);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) image.setRGB(x, y, random.nextInt());
		}
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The first column of each row of the query. */
	static List<String> query(String sql, Object... params) throws Exception {
		List<String> values = new ArrayList<String>();
		try {
			PreparedStatement ps = DBConnector.getSharedConnection().acquire().prepareStatement(sql);
			for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) values.add(rs.getString(1));
		} finally {
			DBConnector.getSharedConnection().close();
		}
		return values;
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) for (File child : children) delete(child);
		file.delete();
	}

	/** Clicks the item of the main window's menu, as the user does, without waiting for it. */
	static void menu(String menu, String item) throws Exception {
		for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
			JMenu m = window.getJMenuBar().getMenu(i);
			if (!menu.equals(m.getText())) continue;
			for (int j = 0; j < m.getItemCount(); j++) {
				if (m.getItem(j) != null && item.equals(m.getItem(j).getText())) {
					AbstractButton b = m.getItem(j);
					SwingUtilities.invokeLater(b::doClick);
					return;
				}
			}
		}
		throw new AssertionError("No menu item " + menu + " > " + item);
	}

	/** Waits for a showing dialog with the title. */
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) found[0] = (JDialog) w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The message of the option pane in the dialog. */
	static String message(JDialog dialog) {
		return String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
	}

	/** Clicks the button with the text, without waiting for what it does. */
	static void click(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		List<T> found = findAll(c, type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	static <T extends Component> List<T> findAll(Container c, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(findAll((Container) child, type, text));
		}
		return found;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; !condition.call();) {
			if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
			Thread.sleep(50);
		}
	}

	/** Runs on the event thread and returns the result. */
	static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}
}
