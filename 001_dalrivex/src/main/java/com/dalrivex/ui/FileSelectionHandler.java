package com.dalrivex.ui;

import java.io.File;

/**
 * Callbacks for adding or removing a file at a list index, and for reporting progress.
 */
public interface FileSelectionHandler {

	public boolean addFile(File file, int index);
	public boolean removeFile(File file, int index);
	public boolean isEmpty(); 
	public void setProgress(int x);
}
