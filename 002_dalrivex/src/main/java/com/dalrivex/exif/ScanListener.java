/*
 * Callbacks through which collectFiles reports directories, per-directory image counts and found
 * files.
 */
package com.dalrivex.exif;

import java.io.File;

public interface ScanListener {
    void onDirectory(File directory);

    void onFileCount(int fileCount);

    void onFileFound(File file);
}
