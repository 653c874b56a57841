package com.dalrivex.indexing;

import java.io.File;
import java.util.HashMap;

/**
 * A file queued for upload, with its upload status at each site.
 */
public class UploadItem {
	private final File file;
	private final HashMap statuses = new HashMap();

	public UploadItem(File file) {
		this.file = file;
	}

	public final File getFile() {
		return file;
	}

	/**
	 * @return the status set for the site, or null when none is set
	 */
	public final synchronized Integer getStatus(Object site) {
		return (Integer) statuses.get(site);
	}

	public final synchronized void setStatus(Object site, int status) {
		statuses.put(site, Integer.valueOf(status));
	}
}
