/*
 * Accepts only existing, non-hidden directories; used when descending into subdirectories during
 * scans.
 */
package com.dalrivex.exif;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

    public final boolean accept(File file) {
        return file.exists() && (!file.isHidden()) && file.isDirectory();
    }
}
