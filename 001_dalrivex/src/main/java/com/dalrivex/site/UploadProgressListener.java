/*
 * Upload callbacks: FtpUploader.upload sets the total size before sending and calls finished only
 * after a successful store.
 */
package com.dalrivex.site;

public interface UploadProgressListener {

	public void setTotalBytes(long totalBytes);
	
	public void reportProgress(long transferredBytes);
	
	public boolean isCanceled();
	
	public void finished();
}
