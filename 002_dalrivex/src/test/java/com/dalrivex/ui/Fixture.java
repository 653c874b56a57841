package com.dalrivex.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.dalrivex.exif.ImageFile;

/**
 * Starts the program as a user would on a first run (EULA accepted, account dialog closed) in the
 * test JVM's working directory, and drives its windows.
 */
final class Fixture {
	static final File DIR = new File(System.getProperty("user.dir"));
	static final File APPDATA = new File(System.getenv("APPDATA"), "DalriVex");

	interface Step {
		void run() throws Exception;
	}

	/** Makes the run folder (tools, EULA, blank icons), wipes the data and starts the program. */
	static MainWindow start() throws Exception {
		// a fresh run folder (the working directory itself stays) and no data
		APPDATA.mkdirs();
		for (File old : new File[] {DIR, APPDATA.getParentFile()}) {
			try (Stream<Path> files = Files.walk(old.toPath())) {
				files.filter(p -> !p.equals(old.toPath())).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		for (String[] tool : new String[][] {{"exiftool/exiftool", "exiftool"}, {"ImageMagick-6.6.3/bin/convert", "convert"}}) {
			Path link = DIR.toPath().resolve("tools/mac/" + tool[0]);
			Files.createDirectories(link.getParent());
			Files.createSymbolicLink(link, Paths.get("/usr/bin", tool[1]));
		}
		Path module = DIR.toPath().resolve("../.."), src = module.resolve("src/main/java");
		Files.copy(module.resolve("app/EULA.html"), DIR.toPath().resolve("EULA.html"));
		new File(DIR, "icons").mkdirs();
		Pattern icon = Pattern.compile("\"(\\w+)\\.(gif|png)\"");
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				for (Matcher m = icon.matcher(new String(Files.readAllBytes(p))); m.find();) {
					ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), m.group(2), new File(DIR, "icons/" + m.group(1) + "." + m.group(2)));
				}
			}
		}
		Thread main = launch();
		InstallerDialog installer = await(InstallerDialog.class, null);
		edt(() -> {
			installer.acceptCheckBox.doClick();
			installer.installButton.doClick();
		});
		LoginDialog login = await(LoginDialog.class, null);
		edt(() -> login.dispose());
		main.join(60000);
		return await(MainWindow.class, null);
	}

	static Thread launch() {
		Thread main = new Thread(() -> {
			try {
				JLauncher.main(new String[0]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		main.start();
		return main;
	}

	/** Waits for a shown window of the type, with the title if one is given. */
	static <T extends Window> T await(Class<T> type, String title) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(title(w)))) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + type.getSimpleName() + " " + title);
	}

	private static String title(Window w) {
		return w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : w instanceof java.awt.Frame ? ((java.awt.Frame) w).getTitle() : null;
	}

	/** Runs the step on the event thread; fails when a modal dialog (an error report) blocks it. */
	static void edt(Step step) throws Exception {
		java.util.concurrent.CompletableFuture<Void> done = new java.util.concurrent.CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
				done.complete(null);
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		try {
			done.get(60, java.util.concurrent.TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : new RuntimeException(e.getCause());
		} catch (java.util.concurrent.TimeoutException e) {
			JOptionPane pane = await(JOptionPane.class);
			throw new AssertionError("blocked by " + pane.getMessage());
		}
	}

	/** Runs the step later on the event thread, for steps that open a modal dialog. */
	static void later(Step step) {
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static AbstractButton button(Container c, String text) {
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component child : children) {
			if (child instanceof AbstractButton && (text.equals(((AbstractButton) child).getText()) || text.equals(((AbstractButton) child).getToolTipText()))) return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/** Clicks the button or menu item with the text in whichever window shows it (popups included). */
	static void click(String text) throws Exception {
		click(null, text);
	}

	/** Clicks the button with the text in the given window. */
	static void click(Window in, String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				AbstractButton b = w.isShowing() && (in == null || in == w) ? button(w, text) : null;
				if (b != null && (b.isShowing() || b instanceof JMenuItem)) {
					later(b::doClick);
					return;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no button " + text);
	}

	/** Waits for a shown component of the type in any window. */
	static <T extends Component> T await(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? find(w, type) : null;
				if (found != null && found.isShowing()) return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Picks the file in the file chooser that the program shows. */
	static void choose(File... files) throws Exception {
		JFileChooser chooser = await(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(files[0]);
			chooser.setSelectedFiles(files);
			chooser.approveSelection();
		});
	}

	/** Waits for the condition, polling on the event thread. */
	static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		boolean[] met = new boolean[1];
		for (int i = 0; i < 300 && !met[0]; i++) {
			edt(() -> met[0] = condition.call());
			if (!met[0]) Thread.sleep(100);
		}
		if (!met[0]) throw new AssertionError("condition not met");
	}

	/** Writes a small JPEG and returns the program's view of it. */
	static ImageFile jpeg(File dir, String name) throws Exception {
		dir.mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode()));
		g.fillRect(0, 0, 64, 48);
		File f = new File(dir, name);
		ImageIO.write(image, "jpg", f);
		return ImageFile.forFile(f);
	}

	/** Shows the folder in the program (as File > Open and the start-up restore do). */
	static void open(MainWindow w, File folder) throws Exception {
		edt(() -> w.showFile(ImageFile.forPath(folder.getPath())));
	}
}
