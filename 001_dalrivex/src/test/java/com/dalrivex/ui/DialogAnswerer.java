package com.dalrivex.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs a test opens: a file chooser gets the next file and is approved, a
 * message box is closed and its message recorded. A new answerer retires the one before it.
 */
final class DialogAnswerer extends Thread {
	private static volatile DialogAnswerer current = null;

	final List<File> files = new ArrayList<File>();
	final List<String> messages = new ArrayList<String>();

	DialogAnswerer() {
		current = this;
		setDaemon(true);
		start();
	}

	public void run() {
		while (current == this) {
			try {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						for (Window w : Window.getWindows())
							if (current == DialogAnswerer.this && w instanceof JDialog && w.isShowing())
								answer((JDialog) w, w);
					}
				});
			} catch (Exception e) {
				return;
			}
		}
	}

	private void answer(JDialog dialog, Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser && !files.isEmpty()) {
				((JFileChooser) child).setSelectedFile(files.remove(0));
				((JFileChooser) child).approveSelection();
			} else if (child instanceof JOptionPane) {
				messages.add(String.valueOf(((JOptionPane) child).getMessage()));
				dialog.dispose();
			} else if (child instanceof Container) {
				answer(dialog, (Container) child);
			}
		}
	}
}
