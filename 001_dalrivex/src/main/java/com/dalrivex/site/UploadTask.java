/*
 * Runs site.reportUpload for one file and slot on a SwingWorker background thread; any Throwable
 * is logged through UploadSite.logger and swallowed, so doInBackground always returns null.
 */
package com.dalrivex.site;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.indexing.UploadItem;

final class UploadTask extends SwingWorker<Void, Void>{

	private UploadSite site;
	private UploadItem file;
	private int slotIndex;
	
	UploadTask(UploadSite site, UploadItem file, int slot) {
		this.site = site;
		this.file = file;
		this.slotIndex = slot;
	}
	
	public Void doInBackground() {
		try {
			site.reportUpload(file, slotIndex);
		} catch (Throwable e) {
			UploadSite.logger.error(e);
		}
		return null;
	}
}
