package com.dalrivex.net;

import java.io.File;

/**
 * One file queued for upload.
 */
public final class FileRef {
	private File file = null;

	public FileRef(File file) {
		this.file = file;
	}

	public final File getFile() {
		return file;
	}
}
