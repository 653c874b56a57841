package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class KeywordFileFilter extends FileFilter {

    KeywordFileFilter( KeywordExportAction owner ) {}

    // Accept all directories and all *.txt,*.csv files.
    @Override
    public final boolean accept( File f ) {
	String s=f.getName();
	// The suffix test is case-sensitive, so "list.TXT" is not shown.
	return( f.isDirectory() || s.endsWith(".txt") || s.endsWith(".csv") );
    }

    // The description of this filter
    @Override
    public final String getDescription(){ return "Comma separated keywords files(*.csv, *.txt)"; }

}
