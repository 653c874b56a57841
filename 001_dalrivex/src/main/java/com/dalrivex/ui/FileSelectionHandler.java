package com.dalrivex.ui;

import java.io.File;

/**
 * Callbacks of KeywordIndexer.indexFiles: the file count, before and after each file is indexed,
 * and whether to stop.
 */
public interface FileSelectionHandler {

	public boolean beforeFileIndexing(File file, int index);
	public boolean afterFileIndexing(File file, int index);
	public boolean isIndexingCancelled(); 
	public void setFileCount(int x);
}
