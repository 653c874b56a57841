package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders plus files whose names end in ".txt" or ".csv"; the owner passed to the
 * constructor is ignored.
 */
final class KeywordsFileFilter extends FileFilter
{
    KeywordsFileFilter(KeywordExportAction owner)
    {
    }

    @Override
	public final boolean accept(File f)
    {
        String name = f.getName();
        // Folders stay visible so the user can navigate. The suffix test is case-sensitive, so
        // "DATA.CSV" is hidden.
        if(!f.isDirectory() && !name.endsWith(".txt") &&
                !name.endsWith(".csv"))
            return false;
        return true;
    }

    @Override
	public final String getDescription()
    {
        return "Comma separated keywords files(*.csv, *.txt)";
    }
}
