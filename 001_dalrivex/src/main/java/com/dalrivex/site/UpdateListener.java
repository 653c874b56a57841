package com.dalrivex.site;

import java.util.List;

import com.dalrivex.indexing.UploadItem;

/**
 * Listener that is notified about file processing events and messages.
 */
public interface UpdateListener {

	boolean onFileStart(UploadItem item, int itemCount);

	boolean onFileEnd(UploadItem item, int itemCount);

	boolean isCancelled();

	void onFilesReceived(String address, List files);

	void onMessage(String msg);

	void onError(String msg);

}
