package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.dalrivex.database.DatabaseSchema;

/**
 * Runs the program in the test JVM from its start (JLauncher.main), in the working folder that
 * surefire gives the module (target/apprun), prepared as run.sh prepares run/001; and finds and
 * clicks its windows from the test thread.
 */
public final class App {
	static final File dir = new File(System.getProperty("user.dir"));
	static final File browserLog = new File(dir, "browser.log");
	/** Exit status of the last System.exit the program called, or null. */
	static volatile Integer exitStatus = null;

	/** Copies app/ into the working folder, makes the blank icons, blocks System.exit. */
	static void prepare() throws Exception {
		File app = new File(System.getProperty("basedir", "."), "app");
		for (File f : app.listFiles())
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File(dir, "DalriVex.properties").deleteOnExit();
		new File(dir, "icons").mkdirs();
		Matcher m = Pattern.compile("\"(\\w+)\\.(gif|png)\"").matcher(sources(new File(System.getProperty("basedir", "."), "src/main/java")));
		while (m.find())
			ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), m.group(2), new File(dir, "icons/" + m.group(1) + "." + m.group(2)));
		browserLog.delete();
		System.setProperty("derby.stream.error.file", new File(dir, "derby.log").getPath());
		// Everything is allowed (Derby checks its own permissions) but the exit.
		java.security.Policy.setPolicy(new java.security.Policy() {
			public boolean implies(java.security.ProtectionDomain d, java.security.Permission p) {
				return true;
			}
		});
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				if (Thread.currentThread().getName().equals("main"))
					return; // surefire ending the test JVM
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	private static String sources(File f) throws Exception {
		if (f.isFile())
			return new String(Files.readAllBytes(f.toPath()), "UTF-8");
		StringBuilder b = new StringBuilder();
		for (File c : f.listFiles())
			b.append(sources(c));
		return b.toString();
	}

	/** Sets (or with null removes) db.url in the working folder's DalriVex.properties. */
	static void setDbUrl(String url) throws Exception {
		File f = new File(dir, "DalriVex.properties");
		Properties p = new Properties();
		p.load(new FileInputStream(f));
		if (url == null)
			p.remove("db.url");
		else
			p.setProperty("db.url", url);
		p.store(new FileOutputStream(f), "");
	}

	static String dbUrl() throws Exception {
		Properties p = new Properties();
		p.load(new FileInputStream(new File(dir, "DalriVex.properties")));
		return p.getProperty("db.url");
	}

	/** Makes a database as a new install makes it, outside the program, and closes it again. */
	static File makeDb(String name, String... sql) throws Exception {
		File db = new File(Files.createTempDirectory("dalrivex").toFile(), name);
		String url = "jdbc:derby:" + db.getPath();
		Connection c = DriverManager.getConnection(url + ";create=true;dataEncryption=true;bootPassword=DalriVex_v1_0_0", "DalriVex_v1_0_0", "");
		new DatabaseSchema("DalriVex_v1_0_0", c);
		c.createStatement().execute("INSERT INTO properties (name, value) VALUES ('AppInstallationTimeMillis', '1'), ('AppLastRunTimeMillis', '1'), ('Graphics.Skin', 'org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel')");
		for (String s : sql)
			c.createStatement().execute(s);
		c.close();
		try {
			DriverManager.getConnection(url + ";shutdown=true");
		} catch (java.sql.SQLException e) {
			// Derby reports a shutdown as an exception
		}
		return db;
	}

	static void delete(File f) {
		if (f.isDirectory())
			for (File c : f.listFiles())
				delete(c);
		f.delete();
	}

	static void start() {
		Thread t = new Thread() {
			public void run() {
				try {
					JLauncher.main(new String[0]);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Runs on the event thread and waits; fails, naming the open dialogs, if that takes over 20 s. */
	static <T> T edt(final Callable<T> c) throws Exception {
		java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<T>(c);
		SwingUtilities.invokeLater(task);
		try {
			return task.get(20, java.util.concurrent.TimeUnit.SECONDS);
		} catch (java.util.concurrent.TimeoutException e) {
			StringBuilder b = new StringBuilder("event thread busy; showing:");
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					b.append(" \"").append(((Dialog) w).getTitle()).append('"');
			throw new AssertionError(b.toString());
		} catch (java.util.concurrent.ExecutionException e) {
			throw (Exception) e.getCause();
		}
	}

	/** Clicks later on the event thread, so a modal dialog it opens does not block the test. */
	static void click(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits for a showing window of the type whose title contains the text (null: any title). */
	static <T extends Window> T window(Class<T> type, String title) throws Exception {
		for (int i = 0; i < 400; i++) {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : "";
				if (type.isInstance(w) && w.isShowing() && (title == null || (t != null && t.contains(title))))
					return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " \"" + title + "\"");
	}

	static Dialog dialog(String title) throws Exception {
		return window(Dialog.class, title);
	}

	static boolean showing(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle()))
				return true;
		return false;
	}

	/** The first component of the type inside the container whose text (if a button) is given. */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(k) && (text == null || (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Clicks the button with the text in the dialog with the title. */
	static void press(String title, String button) throws Exception {
		Dialog d = dialog(title);
		AbstractButton b = find(d, AbstractButton.class, button);
		if (b == null)
			throw new AssertionError("no button " + button + " in " + title);
		click(b);
	}

	/** Clicks a menu item of the main window: menu, then item text. */
	static void menu(MainFrame f, String menu, String item) throws Exception {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
			if (menu.equals(f.getJMenuBar().getMenu(i).getText())) {
				click(find(f.getJMenuBar().getMenu(i), JMenuItem.class, item));
				return;
			}
		throw new AssertionError("no menu " + menu);
	}

	/** Approves the file chooser shown in a dialog with the title, with the file selected. */
	static void choose(String title, final File file) throws Exception {
		final JFileChooser fc = find(dialog(title), JFileChooser.class, null);
		edt(new Callable<Object>() {
			public Object call() {
				fc.setSelectedFile(file);
				fc.approveSelection();
				return null;
			}
		});
	}

	/** Waits until the condition holds. */
	static void await(Callable<Boolean> c) throws Exception {
		for (int i = 0; i < 400; i++) {
			if (c.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	static String browsed() throws Exception {
		return browserLog.exists() ? new String(Files.readAllBytes(browserLog.toPath()), "UTF-8") : "";
	}
}
