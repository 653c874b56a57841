/*
 * Limits the keyword-import chooser to directories, so the user can still navigate, and to files
 * ending in .txt or .csv.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class KeywordsFileFilter extends FileFilter {

    KeywordsFileFilter(KeywordsFileChooser chooser) {
    }
    
    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
     */
    public final boolean accept(File file) {
        String name = file.getName();
        // The extension test is case-sensitive, so words.csv is listed but WORDS.CSV is hidden.
        if (file.isDirectory() || name.endsWith(".txt") || name.endsWith(".csv")) return true;
        return false;
    }

    /* (non-Javadoc)
     * @see javax.swing.filechooser.FileFilter#getDescription()
     */
    public final String getDescription() {
        return "Comma separated keywords files(*.csv, *.txt)";
    }
}
