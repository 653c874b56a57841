/*
 * Wraps ImageFile.accept as a FileFilter and tells the optional listener about each accepted file
 * as listFiles finds it.
 */
package com.dalrivex.exif;

import java.io.File;
import java.io.FileFilter;

final class ImageFileFilter implements FileFilter {
    private ScanListener listener = null;

    ImageFileFilter(ScanListener listener) {
        this.listener = listener;
    }

    public final boolean accept(File file) {
        boolean accepted = ImageFile.accept(file) ;
        if (accepted && this.listener != null)
            this.listener.onFileFound(file);
        return accepted;
    }
}
