package com.dalrivex.site;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;

import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

/**
 * A utility interface to provide methods required for site specific image uploads
 */
public interface UploadSite2 {
	/**
	 * Upload the given item.
	 * @param upl
	 * @param c
	 * @param item
	 * @return true if succeeded, false if failed
	 */
	public abstract boolean upload(UploadProgressListener upl, HttpClient c, UploadItem item) throws IOException;
	
	public abstract boolean fetchEarnings(SiteStats siteStats) throws IOException, SiteException;
	
	public abstract List getAlbums() throws SQLException;
	
	public abstract boolean testConnection() throws IOException;
	
	public abstract void clearState();
	
	public abstract String getUsername();
	
	public abstract void setUsername(String username);

	public abstract String getPassword();
		
	public abstract void setPassword(String password);
	
	public abstract boolean isEnabled();
	
	public abstract boolean isSelectedForUpload();
	
	public abstract void setSelectedForUpload(boolean b);

	public abstract String getAlias();

	public abstract int getErrorCode();
	
	public abstract void logout();

	public abstract boolean ftpLogin() throws IOException;

	public abstract String getCategory();
	
	public abstract void setCategory(String s);

	public abstract int getMaxUploads();
	
	public abstract void setMaxUploads(int n);

	public abstract String getTags();
	
	public abstract void setTags(String s);

	public abstract String getFolder();
	
	public abstract void setFolder(String s);
	
	public abstract boolean isAutoTag();
	
	/**
	 * Return site's URL
	 * @return
	 */
	public abstract String getUrl();
	
	/**
	 * Loads site records from the given list
	 * @param siteRecords
	 * @throws SQLException
	 */
	public abstract List loadSiteRecords(List siteRecords) throws SQLException;

	public abstract MediaInfo findAccount(String name) throws IOException, SiteException;

	public abstract void saveToDatabase() throws SQLException;

	public abstract void loadFromDatabase() throws SQLException;
	
	public abstract void addProgressListener(UpdateListener pl);
	public abstract void addStatusListener(FileAcceptor fa);
	
	public abstract int countPendingUploads(UploadProgressListener upl, List albums) throws SiteException, IOException, SQLException;
}
