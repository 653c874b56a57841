/*
 * File chooser filter that lists directories and files whose names end in .txt or .csv; endsWith
 * is case-sensitive, so a name ending in .CSV is hidden.
 */
package com.dalrivex.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class KeywordFileFilter extends FileFilter {
	KeywordFileFilter(ProStockChooserDialog dialog) {
		//do nothing
	}

	@Override
	public final boolean accept(File f) {
		String filename = f.getName();
		if (f.isDirectory() || filename.endsWith(".txt") || filename.endsWith(".csv")) {
			return true;
		}
		return false;
	}

	@Override
	public final String getDescription() {
		return "Comma separated keywords files(*.csv, *.txt)";
	}
}
