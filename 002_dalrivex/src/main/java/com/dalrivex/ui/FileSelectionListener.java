/*
 * Pushes the file list's selection to the main window, showing a wait cursor on the root pane
 * while the selected file is set.
 */
package com.dalrivex.ui;

import java.awt.Cursor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.dalrivex.exif.ImageFile;

final class FileSelectionListener implements ListSelectionListener {
	private int lastIndex = -1;

	private MainWindow mainFrame;

	FileSelectionListener(MainWindow frame) {
		mainFrame = frame;

		lastIndex = -1;
	}

	public final void valueChanged(ListSelectionEvent e) {
		// Skips the interim events fired while the selection is still being dragged, so the file
		// is loaded once per final choice.
		if (e.getValueIsAdjusting())
			return;

		try {
			mainFrame.getRootPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			int newIndex = mainFrame.fileList.getSelectedIndex();

			if (MainWindow.logger.isTraceEnabled())
				MainWindow.logger.trace("File [" + newIndex + "] selected, e=[" + e + "]");

			// An index of -1 means nothing is selected, and the window is given null.
			mainFrame.setSelectedFile(newIndex == -1 ? null : (ImageFile) mainFrame.getFileList().getModel().getElementAt(newIndex));

		lastIndex = newIndex;
		} finally {
			// Restored in finally so an exception from setSelectedFile does not leave the wait
			// cursor showing.
			mainFrame.getRootPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		}
	}
}
