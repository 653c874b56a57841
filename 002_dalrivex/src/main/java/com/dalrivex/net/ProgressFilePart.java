package com.dalrivex.net;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CancellationException;

import org.apache.commons.httpclient.methods.multipart.FilePart;

import com.dalrivex.db.DbProperties;

/**
 * File part of a multipart request that reports each chunk it sends to an UploadListener and stops
 * when the listener is canceled.
 */
public final class ProgressFilePart extends FilePart {
	private UploadListener listener;

	public ProgressFilePart(UploadListener listener, String name, File file) throws FileNotFoundException {
		super(name, file);
		this.listener = listener;
	}

	/**
	 * Sends the data in chunks of "HttpUpload.Bin.Page.Size" bytes (4096 when unset). A cancel
	 * throws an unchecked exception, so httpclient does not retry the request.
	 */
	@Override
	protected void sendData(OutputStream out) throws IOException {
		String value = DbProperties.get("HttpUpload.Bin.Page.Size");
		int bufSize = value == null ? 4096 : Integer.parseInt(value);
		if (lengthOfData() == 0) return;

		listener.onStart(lengthOfData());

		byte[] tmp = new byte[bufSize];
		InputStream instream = getSource().createInputStream();
		try {
			int len;
			while ((len = instream.read(tmp)) >= 0) {
				out.write(tmp, 0, len);
				listener.onProgress(len);
				if (listener.isCanceled()) throw new CancellationException("File upload canceled");
			}
		} finally {
			instream.close();
			listener.finished();
		}
	}
}
