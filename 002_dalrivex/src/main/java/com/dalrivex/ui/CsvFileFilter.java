package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class CsvFileFilter extends FileFilter {
    /**
     * Accepts CSV files and all directories.
     */
    public final boolean accept(File f) {
        // Directories stay visible for navigation. Only the exact suffixes ".csv" and ".CSV"
        // match, so "a.Csv" is hidden.
        if (!f.isDirectory() && !f.getPath().endsWith(".csv") && !f.getPath().endsWith(".CSV")) {
            return false;
        }
        return true;
    }

    /**
     * This description is shown in the Open dialog, to describe the files that
     * are filtered.
     */
    public final String getDescription() {
        return "CSV files (*.csv)";
    }
    
    CsvFileFilter(MetadataExportWorker worker) {}
}
