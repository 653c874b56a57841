package com.dalrivex.net;

/**
 * Receives the byte counts of a file upload from ProgressFilePart and tells it when to stop.
 */
public interface UploadListener {

	/**
	 * A file starts; fileBytes is the length of its data.
	 */
	public void onStart(long fileBytes);

	/**
	 * numBytes more bytes were sent (an increment, not a running total).
	 */
	public void onProgress(long numBytes);

	/**
	 * Polled after each chunk; true stops the upload.
	 */
	public boolean isCanceled();

	/**
	 * The file's data was sent, or its sending stopped.
	 */
	public void finished();
}
