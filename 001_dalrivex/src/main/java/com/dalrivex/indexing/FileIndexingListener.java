package com.dalrivex.indexing;

import java.io.File;

/**
 * Hears of a folder scan (ImageFile.scanFolder): each folder, the number of image files found in
 * it, and each image file.
 */
public interface FileIndexingListener {
	void onFileVisited(File directory);

	void onProgress(int fileCount);

	void translateFile(File file);
}
