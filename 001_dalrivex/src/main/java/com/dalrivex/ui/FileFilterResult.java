/*
 * Splits a list of upload files into matched and unmatched lists, using the Boolean flags the
 * upload site loads for them, and keeps the site for later use.
 */
package com.dalrivex.ui;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.dalrivex.site.UploadSite2;

final class FileFilterResult {

	private UploadSite2 site = null;
	
	private List matchedFiles = null;
	private List unmatchedFiles = null;
	
	public FileFilterResult(FolderUploadDialog dlg, UploadSite2 store, List uploadFiles) throws SQLException {
		
		this.site = store;
		// The records are read by position next to uploadFiles, so entry i must be the Boolean for
		// file i; a non-Boolean entry throws ClassCastException.
		List dbRecords = store.loadSiteRecords(uploadFiles);
		
		/* filter image files into matched and unmatched lists */
		for (int index=0; index<dbRecords.size(); index++) {
			Boolean match = (Boolean) dbRecords.get(index);
			if (match.booleanValue()) {
				this.getMatchedFiles().add(uploadFiles.get(index));
			}
			else {
				this.getUnmatchedFiles().add(uploadFiles.get(index));
			}
		}
	}

	public final UploadSite2 getSite() {
		return this.site;
	}
	
	/**
	 * Both lists are created on first access, so a group with no files returns an empty list,
	 * never null.
	 */
	public final List getMatchedFiles() {
		if (this.matchedFiles == null) this.matchedFiles = new ArrayList();
		return this.matchedFiles;
	}
	
	public final List getUnmatchedFiles() {
		if (this.unmatchedFiles == null) this.unmatchedFiles = new ArrayList();
		return this.unmatchedFiles;
	}
	
}
