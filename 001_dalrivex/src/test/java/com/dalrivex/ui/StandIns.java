package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.TestDatabase;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.stubs.StubServers;

/**
 * For the tests of 001's network jobs: the stand-ins of stubs/ in this JVM on 127.0.0.3, where
 * src/test/hosts points the names (state in target/stubs, whose trust store the pom names; account
 * demo, password demo123, at each agency), and the
 * program as JLauncher starts it on a new database: its properties and the main window.
 */
public final class StandIns {
	public static final File STATE = new File("target/stubs");
	public static final String[] AGENCIES = { "ShutterStock", "iStockPhoto", "DreamsTime", "123rf", "BigStockPhoto",
		"CanStockPhoto", "Fotolia", "Alamy", "PantherMedia" };
	static MainFrame frame;

	/** Starts the stand-ins, their update version for 001 being the given one; the database folder. */
	public static File servers(String version) throws Exception {
		File config = new File(STATE, "config");
		delete(config);
		delete(new File(STATE, "agencies"));
		delete(new File(STATE, "reports"));
		StringBuilder accounts = new StringBuilder();
		for (String agency : AGENCIES) accounts.append(agency).append(".demo=demo123\n");
		write(new File(config, "agencies.properties"), accounts.toString());
		write(new File(config, "updates-001/version.txt"), version);
		awaitFreePorts();
		new StubServers(config, STATE, InetAddress.getByAddress(new byte[] { 127, 0, 0, 3 }));
		File dir = TestDatabase.open();
		// as on a start after the first one, which opens Upload > Stock Agencies by itself
		DbProperties.set("AppInstallationTimeMillis", "1");
		DbProperties.set("AppLastRunTimeMillis", Long.toString(System.currentTimeMillis()));
		DbProperties.set("Client.Id", Long.toHexString(System.nanoTime()));
		DbProperties.set("Upload.Timeout", "60000");
		return dir;
	}

	/** The stand-ins and the main window, as MainWindowLauncher opens it. */
	static MainFrame start(String version) throws Exception {
		servers(version);
		return window();
	}

	/** The main window, as MainWindowLauncher opens it, in the program's default skin. */
	static MainFrame window() throws Exception {
		SwingUtilities.invokeAndWait(() -> LookAndFeelManager.setLookAndFeel("org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel"));
		SwingUtilities.invokeAndWait(() -> new MainWindowLauncher().run());
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof MainFrame && w.isShowing()) frame = (MainFrame) w;
			}
			return frame != null;
		});
		return frame;
	}

	/** Another build of 001 on this machine may have its stand-ins up: waits until the ports are free. */
	private static void awaitFreePorts() throws Exception {
		int[][] ports = { { 0, 443 }, { 0, 80 }, { 0, 8443 }, { 0, 21 }, { 1, 21 }, { 2, 443 } };
		for (long end = System.currentTimeMillis() + 600000;;) {
			try {
				for (int[] p : ports) {
					ServerSocket s = new ServerSocket();
					s.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, (byte) p[0], 3 }), p[1]));
					s.close();
				}
				return;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(1000);
			}
		}
	}

	/** Stores the account demo/demo123 at the agencies (web, and FTP where they have it) and selects them for upload. */
	static void accounts(String... aliases) throws Exception {
		for (String alias : aliases) {
			UploadSite2 site = SiteRegistry.findSite(alias);
			site.setUsername("demo");
			site.setPassword("demo123");
			site.setFtpUserName("demo");
			site.setFtpPassword("demo123");
			site.setSelectedForUpload(true);
			site.saveToDatabase();
		}
	}

	/** A w x h JPEG with a title and five keywords, fit for upload. */
	static File photo(File folder, String name, int w, int h) throws Exception {
		File file = TestDatabase.jpeg(folder, name, w, h);
		ImageFile.fromFile(file).writeMetadata("Title " + name, "A photo", "sky, sea, boat, sun, beach");
		return file;
	}

	/** Where the agency's stand-in keeps the file of the demo account. */
	static File stored(String agency, String name) {
		return new File(STATE, "agencies/" + agency + "/demo/" + name);
	}

	/** The stand-in's record of the stored file; with keys and values, changes it first, as the agency's review and buyers do. */
	static Properties record(String agency, String name, String... keysAndValues) throws Exception {
		File file = stored(agency, name + ".properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
		if (keysAndValues.length > 0) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				p.store(out, null);
			}
		}
		return p;
	}

	/** The first column of the rows of the query, as text. */
	static List<String> query(String sql, Object... values) throws Exception {
		Connection c = DBConnector.getSharedConnection().acquire();
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < values.length; i++) st.setObject(i + 1, values[i]);
			ResultSet rs = st.executeQuery();
			List<String> rows = new ArrayList<String>();
			while (rs.next()) rows.add(rs.getString(1));
			return rows;
		} finally {
			DBConnector.getSharedConnection().close();
		}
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
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m == null || !menu.equals(m.getText())) continue;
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

	/** Waits for a showing dialog whose title starts with the text. */
	static JDialog dialog(String title) throws Exception {
		JDialog[] found = new JDialog[1];
		await(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && String.valueOf(((JDialog) w).getTitle()).startsWith(title)) found[0] = (JDialog) w;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The message of the option pane in the dialog. */
	static String message(JDialog dialog) {
		return String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
	}

	/** Waits for the message dialog with the title, clicks its OK button, and returns its message. */
	static String dismiss(String title) throws Exception {
		JDialog d = dialog(title);
		String message = message(d);
		click(d, "OK");
		await(() -> !d.isShowing());
		return message;
	}

	/** Clicks the button with the text, without waiting for what it does. */
	static void click(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		if (b == null) throw new AssertionError("No button " + text);
		SwingUtilities.invokeLater(b::doClick);
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	static <T extends Component> List<T> findAll(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !condition.call();) {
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
