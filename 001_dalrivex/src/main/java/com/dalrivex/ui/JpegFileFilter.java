/*
 * Chooser filter that shows directories, so the user can navigate, plus any file that
 * ImageFile.accept approves. The constructor argument is not stored.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.dalrivex.indexing.ImageFile;

final class JpegFileFilter extends FileFilter {
    JpegFileFilter(ProStockFileChooser owner) {
    }

    public final boolean accept(File f) {
        if (f.isDirectory() || ImageFile.accept(f)) {
            return true;
        }
        return false;
    }

    public final String getDescription() {
        return "JPEG files (*.jpg, *.jpeg)";
    }
}
