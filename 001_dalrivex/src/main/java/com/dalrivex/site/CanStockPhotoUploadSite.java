/*
 * Talks to the site's XML-RPC API instead of posting web forms. loginHttp builds a fresh
 * XmlRpcClient with basic-auth settings and a transport whose page size comes from DbProperties,
 * then stores the session id from a successful login; upload, fetchEarnings and getMediaInfo send
 * that id with their calls. upload reads the whole file into memory, sends it in one call and
 * records the returned media id in the upload_files table. fetchEarnings and getMediaInfo log in
 * on their own and log out through clearState in a finally block. Calling upload before any login
 * finds xmlClient null.
 */
package com.dalrivex.site;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

/**
 * http://www.CanStockPhoto.com
 */
public final class CanStockPhotoUploadSite extends UploadSite {

	private static Logger log = null;

	/**
	 * Replaced on each loginHttp call; every API call in this class goes through it.
	 */
	private XmlRpcClient xmlClient = null;
	/**
	 * Last session id handed out by login; clearState does not reset it.
	 */
	private String sessionId = null;

	public CanStockPhotoUploadSite(String siteAlias) {
		super(siteAlias);
		if (log == null) {
			log = Logger.getLogger(CanStockPhotoUploadSite.class);
		}
	}

	@Override
	public final String getUrl() {
		return "http://www.canstockphoto.com/?r=18564";
	}
	
	
	@Override
	public final boolean loginHttp(HttpClient httpClient) throws IOException {
		try {
			@SuppressWarnings("rawtypes")
			Map params = null;
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("https", "www.canstockphoto.com", 443, "/api/psm.php"));
			config.setBasicUserName("psm");
			config.setBasicPassword("API_PASSWORD");

			xmlClient = new XmlRpcClient();
			String pagesize = null;
			// Default page size of 4096, overridden when the HttpUpload.Bin.Page.Size property is
			// set; a non-numeric value throws NumberFormatException, which the catch below turns
			// into an IOException.
			int pageSize = 4096;
			if ((pagesize = DbProperties.get("HttpUpload.Bin.Page.Size")) != null) {
				pageSize = Integer.parseInt(pagesize);
			}
			TransportFactory factory = new TransportFactory(xmlClient, "DalriVex/1.8.1", pageSize);
			// The transport uses the client from getHttpClient(); the httpClient argument is not
			// read in this method.
			factory.setHttpClient(getHttpClient());
			xmlClient.setTransportFactory(factory);
			xmlClient.setConfig(config);

			params = new HashMap(10);
			params.put("userName", getUsername());
			params.put("password", getPassword());
			params.put("protocol", "https");

			Object[] params1 = new Object[]{params};
			Map result = (Map) xmlClient.execute("dalrivex.saApi.login", params1);
			String status = (String) result.get("status");
			if (log.isTraceEnabled()) {
				log.trace("status=" + status);
			}
			// Any status other than fullAccess, ignoring case, fails the login with the site's
			// statusDescription as message; a missing status throws NullPointerException instead.
			if (!status.equalsIgnoreCase("fullAccess")) {
				throw new IOException((String) result.get("statusDescription"));
			}
			sessionId = (String) result.get("sessionId");
			if (log.isTraceEnabled()) {
				log.trace("sessionId received");
			}
			return true;
		}
		catch (Throwable t) {
			// Every failure, including the IOException above, is rewrapped keeping only the
			// message, so the original stack trace is lost; this method either returns true or
			// throws.
			throw new IOException(t.getMessage());
		}
	}
	
	
	@Override
	public final void clearState() {
		try {
			@SuppressWarnings("rawtypes")
			Map params = new HashMap(10);

			Object[] params1 = new Object[]{params};
			// Logout sends an empty map; any failure, including a null xmlClient before the first
			// login, is swallowed.
			xmlClient.execute("dalrivex.saApi.logout", params1);
		}
		catch (Throwable xe) {
			// logout failures are ignored
		}
	}

	
	@Override
	public final boolean upload(UploadProgressListener owner, HttpClient httpClient, UploadItem uploadItem) {
		try {
			@SuppressWarnings("rawtypes")
			Map params = null;
			// The owner is attached to the transport taken from the factory; the cast expects the
			// factory to produce an XmlRpcTransport2.
			XmlRpcTransport2 transport = (XmlRpcTransport2) xmlClient.getTransportFactory().getTransport();
			transport.setListener(owner);
			InputStream is = new FileInputStream(uploadItem.getFile());
			long numberOfBytesInFile = uploadItem.getFile().length();
			// The file length is cast to int for the initial capacity; above Integer.MAX_VALUE it
			// wraps, and a negative capacity makes the constructor throw IllegalArgumentException.
			ByteArrayOutputStream baos = new ByteArrayOutputStream((int) numberOfBytesInFile);
			byte[] buffer = new byte[8196];
			int read = 0;
			try {
				// Reads in 8196-byte chunks until read returns 0 or -1; the finally closes the
				// file even if a read fails.
				while ((read = is.read(buffer)) > 0) {
					baos.write(buffer, 0, read);
				}
			}
			finally {
				is.close();
			}
			baos.close();
			
			params = new HashMap(10);
			params.put("media", baos.toByteArray());
			params.put("mediaType", "photo");
			params.put("sessionId", sessionId);
			Object[] params1 = new Object[]{params};

			try {
				@SuppressWarnings("rawtypes")
				Map result = (Map) xmlClient.execute("dalrivex.saApi.uploadMedia", params1);
				String mediaId = (String) result.get("mediaId");
				if (log.isTraceEnabled()) {
					log.trace("mediaId=" + mediaId);
				}

				Connection c = null;
				PreparedStatement st = null;
				try {
					c = DBConnector.getSharedConnection().acquire();
					// Updates this site's row whose file id belongs to the uploaded path; with no
					// matching row nothing changes. It runs even when mediaId is null, writing
					// null into onSiteRef.
					st = c.prepareStatement("UPDATE upload_files SET onSiteRef=? WHERE fid IN (SELECT fid from files WHERE path=?) AND sid=?");
					st.setString(1, mediaId);
					st.setString(2, uploadItem.getFile().getPath());
					st.setInt(3, getSiteId());
					st.execute();
				}
				catch (SQLException e) {
					// Database errors are only logged, so they never change the upload result.
					log.error("Failed in CanStockPhotoUploadSite.uploadFile(): ", e);
				}
				finally {
					if (st != null) {
						try {
							st.close();
						}
						catch (SQLException e) {
							log.error("Failed in CanStockPhotoUploadSite.uploadFile(): ", e);
						}
					}
					if (c != null) {
						DBConnector.getSharedConnection().close();
					}
				}
				// The result depends only on whether the reply carried a mediaId.
				if (mediaId != null) {
					return true;
				}
				return false;
			}
			catch (XmlRpcException xe) {
				// error code 1001: log in again and retry the upload
				if (xe.code == 1001) {
					// loginHttp either returns true or throws, so each 1001 leads to a new session
					// and a recursive call; the recursion ends with the first reply that is not
					// error 1001.
					if (loginHttp(httpClient)) {
						return upload(owner, httpClient, uploadItem);
					}
					else {
						return false;
					}
				}
				else {
					String message = "Can not upload file " + uploadItem.getFile().getName() + " to CanStockPhoto: ";
					log.error(message, xe);
					// Other error codes are logged and surface as an IOException naming the file.
					throw new IOException(message + xe.getMessage());
				}
			}
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	
	@Override
	public final boolean fetchEarnings(SiteStats stats) {
		try {
			// Logs in afresh so the statistics are read with a new session.
			if (!loginHttp(getHttpClient())) {
				throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
			}
			
			@SuppressWarnings("rawtypes")
			Map params = null;
			params = new HashMap(1);
			params.put("sessionId", sessionId);
			Object[] params1 = new Object[]{params};
			try {
				@SuppressWarnings("rawtypes")
				Map result = (Map) xmlClient.execute("dalrivex.saApi.getStatistics", params1);
				// Earnings are expected as Double and counts as Integer; a missing or differently
				// typed value throws NullPointerException or ClassCastException, which escapes
				// through sneakyThrow rather than the XmlRpcException handler.
				stats.setTotalEarnings(((Double) result.get("totalEarnings")).toString());
				stats.setThisMonthEarnings(((Double) result.get("thisMonthEarnings")).toString());
				// The total is read from totalDownload first and from totalDownloads only when
				// that key is absent; a reply carrying just totalDownloads=12 stores "12".
				Integer totalDownloads = (Integer) result.get("totalDownload");
				if (totalDownloads == null) {
					totalDownloads = (Integer) result.get("totalDownloads");
				}
				stats.setTotalDownloads(totalDownloads.toString());
				stats.setThisMonthDownloads(((Integer) result.get("thisMonthDownloads")).toString());
				stats.setApproved(((Integer) result.get("totalAccepted")).toString());
				result.get("status");
			}
			catch (XmlRpcException xe) {
				log.error("Failed in CanStockPhotoUploadSite.getStatistics:", xe);
				throw new IOException(xe.getMessage());
			}
			finally {
				// Logs out whether the statistics call succeeded or threw.
				clearState();
			}
			return true;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	
	@Override
	public final MediaInfo getMediaInfo(String mediaRef) {
		try {
			if (!loginHttp(getHttpClient())) {
				throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
			}
			MediaInfo miNew = new MediaInfo(mediaRef);
			@SuppressWarnings("rawtypes")
			Map params = null;
			params = new HashMap(1);
			params.put("sessionId", sessionId);
			params.put("mediaId", mediaRef);
			Object[] params1 = new Object[]{params};
			try {
				@SuppressWarnings("rawtypes")
				Map result = (Map) xmlClient.execute("dalrivex.saApi.getMediaInfo", params1);
				String status = (String) result.get("status");
				// Maps the site's status words to numeric codes, ignoring case: pending and
				// waitingForSubmission give 1, accepted 4, rejected 3, notFound 5; deleted,
				// donated, any other word or a missing status give 6.
				if (status != null) {
					if (status.equalsIgnoreCase("pending")) {
						miNew.setStatus(1);
					}
					else if (status.equalsIgnoreCase("waitingForSubmission")) {
						miNew.setStatus(1);
					}
					else if (status.equalsIgnoreCase("accepted")) {
						miNew.setStatus(4);
					}
					else if (status.equalsIgnoreCase("rejected")) {
						miNew.setStatus(3);
					}
					else if (status.equalsIgnoreCase("deleted") || status.equalsIgnoreCase("donated")) {
						miNew.setStatus(6);
					}
					else if (status.equalsIgnoreCase("notFound")) {
						miNew.setStatus(5);
					}
					else {
						miNew.setStatus(6);
					}						
				}
				else {
					miNew.setStatus(6);
				}	
				Integer totalDownloads = null;
				// Downloads and earnings are set only when present; earnings are narrowed from
				// double to float.
				if ((totalDownloads = (Integer) result.get("totalDownloads")) != null) {
					miNew.setDownloads(totalDownloads);
				}
				Double totalEarnings = null;
				if ((totalEarnings = (Double) result.get("totalEarnings")) != null) {
					miNew.setEarnings(totalEarnings.floatValue());
				}
			}
			catch (XmlRpcException xe) {
				log.error("Failed in CanStockPhotoUploadSite.getMediaInfo:", xe);
				throw new IOException(xe.getMessage());
			}
			finally {
				// The session is logged out even when the lookup fails.
				clearState();
			}
			return miNew;
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
