package com.dalrivex.site;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class ProgressInputStream extends FileInputStream {
	private UploadProgressListener monitor=null;

	public ProgressInputStream(final UploadSite site, File file, UploadProgressListener monitor) throws FileNotFoundException {
		super(file);
		this.monitor=monitor;
	}
	/**
	 * Reads the next byte of data from the input stream. The value byte is
	 * returned as an int in the range 0 to 255. If no byte is available
	 * because the end of the stream has been reached, the value -1 is returned.
	 * This method blocks until input data is available, the end of the stream is
	 * detected, or an exception is thrown.
	 * 
	 * @return
	 * @throws IOException
	 */
	public final int read() throws IOException {
		if (monitor.isCanceled()) {
			throw new UploadException2("File upload canceled");
		}
		int c = super.read();
		if (c >= 0) {
			monitor.reportProgress(1);
		}
		return c;
	}
	/**
	 * Reads some number of bytes from the input stream and stores them into the buffer array
	 * b. The number of bytes actually read is returned as an integer. This method blocks until input data is available, end of file is detected, or an exception is thrown.
	 * @param b
	 * @return
	 * @throws IOException
	 */
	public final int read(byte b[]) throws IOException {
		if (monitor.isCanceled()) {
			throw new UploadException2("File upload canceled");
		}
		int n = super.read(b);
		if (n > 0) {
			monitor.reportProgress(n);
		}
		return n;
	}
    /**
     * Reads up to len bytes of data from the input stream into an array of
     * bytes. An attempt is made to read as many as len bytes, but a smaller
     * number may be read. The number of bytes actually read is returned as an integer. 
     * @param b
     * @param off
     * @param len
     * @return
     * @throws IOException
     */
	public final int read(byte b[], int off, int len) throws IOException {
		if (monitor.isCanceled()) {
			throw new UploadException2("File upload canceled");
		}
		int n = super.read(b, off, len);
		if (n > 0) {
			monitor.reportProgress(n);
		}
		return n;
	}
}
