package com.dalrivex.site;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Request writer that writes the XML-RPC request body in chunks of a given
 * size. <p>
 * Additionally, this class will manage the progress on upload see (
 * {@code UploadProgressListener}), which can also cancel the upload. <p>
 */
public final class ChunkedUploadWriter {

	/**
	 * The request body as the transport buffered it.
	 */
	private final byte[] bytes;

	/**
	 * Maximum size for a chunk...
	 */
	private int chunkSize;

	/**
	 * The progress for this upload. Can be <br>
	 * <br>
	 * <code>null</code> and in this case no progress is reported.
	 */
	private UploadProgressListener progress;

	ChunkedUploadWriter(byte[] pBytes,
			int pChunkSize, UploadProgressListener progressMonitor) {
		bytes = pBytes;
		chunkSize = pChunkSize;
		progress = progressMonitor;
	}

	/**
	 * Writes the request body to the stream.
	 */
	public final void write(OutputStream pOut) throws IOException {
		try {
			// progress is reported as 0.76 of the written request size
			if (progress != null) {
				progress.setTotalBytes((int)(bytes.length * 0.76F));
			}
			int r = bytes.length % chunkSize;
			int qi = bytes.length / chunkSize;
			int qi2 = qi + (r == 0 ? 0 : 1);
			for (int i = 0; i < qi2; i++) {
				int s;
				if (i == qi2 - 1 && r != 0) {
					s = r;
				} else {
					s = chunkSize;
				}
				pOut.write(bytes, i * chunkSize, s);
				if (progress != null) {
					progress.reportProgress((int)(s * 0.76F));
					if (progress.isCanceled()) {
						// Exit from here if user canceled the media upload.
						throw new IOException("File upload canceled");
					}
				}
			}
			pOut.close();
		} catch (Throwable e) {
			if (progress != null) {
				progress.finished();
			}
			if (pOut != null) {
				try {
					pOut.close();
				} catch (Throwable ignore) {
				}
			}
			throw e;
		}
		if (progress != null) {
			progress.finished();
		}
	}
}
