/*
 * File chooser filter that lists directories, so the user can still navigate, plus files whose
 * path ends in .csv or .CSV.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class CsvFileFilter extends FileFilter {

    CsvFileFilter( CsvSaveWorker parent ) {
        // Do nothing
    }

    /**
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public final boolean accept( File f ) {
        // Only these two spellings match, so a mixed-case name such as data.Csv is hidden.
        if ( f.isDirectory() || f.getPath().endsWith( ".csv" ) || f.getPath().endsWith( ".CSV" ) ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public final String getDescription() {
        return "CSV files (*.csv)";
    }
}
