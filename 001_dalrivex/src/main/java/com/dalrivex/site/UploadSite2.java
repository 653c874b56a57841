/*
 * Declares the operations an upload site offers: HTTP and FTP credentials, upload selection,
 * database persistence, login and logout, single-item and batch upload, and earnings and media
 * lookups. SiteRegistry hands sites out through this type. The site classes here implement upload
 * with a true or false result and fetchEarnings by filling in a SiteStats.
 */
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
	
	/**
	 * Fills the given SiteStats with earnings, download and approval figures. The implementations
	 * shown return true when they finish and throw SiteException on failed login or rejected
	 * credentials.
	 */
	public abstract boolean fetchEarnings(SiteStats siteStats) throws IOException, SiteException;
	
	public abstract List getUploadQueue() throws SQLException;
	
	public abstract boolean testConnection() throws IOException;
	
	public abstract void clearState();
	
	public abstract String getUsername();
	
	public abstract void setUsername(String username);

	public abstract String getPassword();
		
	public abstract void setPassword(String password);
	
	public abstract boolean isHttpAccessAllowed();
	
	public abstract boolean isSelectedForUpload();
	
	public abstract void setSelectedForUpload(boolean b);

	public abstract String getAlias();

	public abstract int getSiteId();
	
	public abstract void logout();

	public abstract boolean ftpLogin() throws IOException;

	public abstract String getFtpServer();
	
	public abstract void setFtpServer(String s);

	public abstract int getFtpPort();
	
	public abstract void setFtpPort(int n);

	public abstract String getFtpUserName();
	
	public abstract void setFtpUserName(String s);

	public abstract String getFtpPassword();
	
	public abstract void setFtpPassword(String s);
	
	public abstract boolean isFtpAccessAllowed();
	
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

	public abstract MediaInfo getMediaInfo(String name) throws IOException, SiteException;

	public abstract void saveToDatabase() throws SQLException;

	public abstract void loadFromDatabase() throws SQLException;
	
	public abstract void setUpdateListener(UpdateListener pl);
	public abstract void setFileAcceptor(FileAcceptor fa);
	
	public abstract int uploadFiles(UploadProgressListener upl, List albums) throws SiteException, IOException, SQLException;
}
