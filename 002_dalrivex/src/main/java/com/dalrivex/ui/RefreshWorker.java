/*
 * Runs UploadFilesTable.refreshFileStatus for one file on a SwingWorker background thread, which
 * keeps the database and network lookups off the event thread.
 */
package com.dalrivex.ui;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.exif.ImageFile;

final class RefreshWorker extends SwingWorker {

	private ImageFile file = null;
	private UploadFilesTable table = null;

	RefreshWorker(UploadFilesTable table, ImageFile file) {
		super();

		this.table = table;
		this.file = file;
	}

	private Void refresh() {
		try {

			table.refreshFileStatus(file);
		} catch (Throwable ex) {
			UploadFilesTable.log.error(ex);
		}

		return null;
	}

	public final Object doInBackground() {
		return refresh();
	}
}
