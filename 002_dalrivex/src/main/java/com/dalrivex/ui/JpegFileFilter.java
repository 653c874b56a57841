/*
 * Shows directories, so the chooser can still navigate, plus any file that ImageFile.accept
 * approves, under a JPEG description.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.dalrivex.exif.ImageFile;

final class JpegFileFilter extends FileFilter {
    JpegFileFilter(ImageFileChooser outer) {
    }

    @Override
    public final boolean accept(File f) {
        return f.isDirectory() || ImageFile.accept(f);
    }

    @Override
    public final String getDescription() {
        return "JPEG files (*.jpg, *.jpeg)";
    }
}
