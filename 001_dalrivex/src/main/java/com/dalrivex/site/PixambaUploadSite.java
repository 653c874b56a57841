/*
 * Connects an upload site to the stock site's XML-RPC API. loginHttp builds the XML-RPC client
 * with a custom transport factory and stores the session id that the site returns. upload,
 * fetchEarnings and getMediaInfo all send that session id through the same client, so a login must
 * come before them. fetchEarnings and getMediaInfo log in themselves and call clearState in
 * finally to log out. upload sends the whole image in one call and records the returned media id
 * in upload_files. Checked exceptions are rethrown unchecked through sneakyThrow.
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

public class PixambaUploadSite extends UploadSite {

	private static Logger logger = null;	
	/**
	 * Both the client and the session id stay null until loginHttp succeeds.
	 */
	private XmlRpcClient xmlRpcClient = null;
	private String sessionId = null;
	
	public PixambaUploadSite(String alias) {
		super(alias);
		if(logger == null) {
			logger = Logger.getLogger(PixambaUploadSite.class);
		}
	}

	public final String getUrl() {
		return "http://www.pixamba.com";
	}

	@Override
	public final boolean loginHttp(HttpClient httpClient) throws IOException {
		try {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("http", "www.pixamba.com", 80, "/api/dalrivex.php"));
	        // Connection and reply timeouts are each 60 * 1000 = 60000 ms, that is, 60 seconds.
	        config.setConnectionTimeout(60 * 1000);
	        config.setReplyTimeout(60 * 1000);
	        config.setBasicUserName("YOUR_API_USER");
	    	config.setBasicPassword("YOUR_API_PASSWORD");
			xmlRpcClient = new XmlRpcClient();
			
	        // Setting upload HTTP page size for file binary data
	        String propPageSize = DbProperties.get("HttpUpload.Bin.Page.Size");
	        // If the property is absent, the page size is 4096. A non-numeric value throws
	        // NumberFormatException, which the catch below turns into an IOException.
	        int uploadBinPageSize = (propPageSize == null) ? 4096 : Integer.parseInt(propPageSize);
	        
			TransportFactory transportFac = new TransportFactory(xmlRpcClient, "DalriVex/1.8.1", uploadBinPageSize);
			// The transport uses the client from getHttpClient(), not the httpClient parameter.
			transportFac.setHttpClient(getHttpClient());
			xmlRpcClient.setTransportFactory(transportFac);
			xmlRpcClient.setConfig(config);
			Map arg = new HashMap(10);
			arg.put("userName", getUsername());
			arg.put("password", getPassword());
			arg.put("protocol", "http");
			arg.put("cache", "0");
			
			Object[] params = new Object[]{ arg };
			Map result = (Map) xmlRpcClient.execute("dalrivex.saApi.login", params);
			String status = (String) result.get("status");
			if(logger.isTraceEnabled()) logger.trace("status=" + status);
			// Any status other than fullAccess, compared without regard to case, fails with the
			// site's description. A missing status causes a NullPointerException, which also ends
			// up as an IOException.
			if(!status.equalsIgnoreCase("fullAccess")){
				throw new IOException((String) result.get("statusDescription"));
			}
			this.sessionId = (String) result.get("sessionId");
			if(logger.isTraceEnabled()) logger.trace("sessionId=" + this.sessionId);
			return true;
		} catch (Throwable e) {
			// Every failure, including the IOException thrown above, is replaced by a new
			// IOException that carries only the message, so the original stack trace is lost.
			// Without an exception, the method returns true.
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public final void clearState() {
		try {
			Map arg = new HashMap(10);
			Object[] params = new Object[] { arg };
			xmlRpcClient.execute("dalrivex.saApi.logout", params);
		} catch (Throwable e) {
			logger.warn("Failed in PixambaUploadSite.logout:", e);
		}
	}

	public final boolean upload(UploadProgressListener progressListener,
			HttpClient httpClient, UploadItem uploadItem) {
		try {
			// Provide the progress listener instance
			XmlRpcTransport2 transport = (XmlRpcTransport2) xmlRpcClient
					.getTransportFactory().getTransport();
			// The listener is set on the shared transport, so progress reports go to whichever
			// listener the most recent upload supplied.
			transport.setListener(progressListener);

			// Read the image file into byte[] buffer
			InputStream imageStream = new FileInputStream(uploadItem.getFile());
			long fileLen = uploadItem.getFile().length();
	        // The whole file is held in memory. The initial capacity comes from the file length
	        // cast to int, and reading continues until read returns zero or less.
	        ByteArrayOutputStream bais = new ByteArrayOutputStream((int) fileLen);
	        byte[] buffer = new byte[8196];
	        int len;
	        while ((len = imageStream.read(buffer)) > 0) {
	        	bais.write(buffer, 0, len);
	        }
	        imageStream.close();
	        bais.close();
	        
	    	Map arg = new HashMap(10);
			arg.put("media", bais.toByteArray());
			arg.put("mediaType", "photo");
			arg.put("mediaName", uploadItem.getFile().getName());
			arg.put("mediaFormat", "jpg");
			arg.put("sessionId", sessionId);
			
			Object[] params = new Object[] { arg };
			
			try {
				Map result = (Map) xmlRpcClient.execute("dalrivex.saApi.uploadMedia", params);
				String mediaId = (String) result.get("mediaId");
				if(logger.isTraceEnabled()) logger.trace("mediaId=" + mediaId);
				
				// Updating onSite id here
				Connection dbConn = null;
				PreparedStatement stmt = null;
				try {
					dbConn = DBConnector.getSharedConnection().acquire();
					// Stores the returned media id against this file and site. A database failure
					// is only logged and does not change the method's result.
					stmt  =dbConn.prepareStatement("UPDATE upload_files SET onSiteRef=? WHERE fid IN (SELECT fid from files WHERE path=?) AND sid=?");
					stmt.setString(1, mediaId);
					stmt.setString(2, uploadItem.getFile().getPath());
					stmt.setInt(3, getSiteId());
					stmt.execute();
				} catch (SQLException e) {
					logger.error("Failed in PixambaUploadSite.uploadFile(): ",e);
				} finally {
				    try {
				        if(stmt != null) stmt.close();
				    } catch (SQLException e) {
				        logger.warn("Failed to close statement in PixambaUploadSite.uploadFile(): ", e);
				    }
				    if(dbConn != null) DBConnector.getSharedConnection().close();
				}
				
			    // Success is judged only by whether the site returned a media id.
			    if (mediaId != null){
			        return true;
			    } else {
			        return false;			    	
			    }
			} catch(XmlRpcException e){
				// Process the login again
				if(e.code == 1001){
					if(loginHttp(httpClient)){
						return upload(progressListener, httpClient, uploadItem);
					}else{
						return false;
					}
				}
				String errMsg = "Can not upload file " + uploadItem.getFile().getName() + " to Pixamba: ";
				logger.error(errMsg, e);
				throw new IOException(errMsg + e.getMessage());
			}
		} catch (Throwable t) {
			// Rethrowing unchecked lets the method throw IOException without declaring it.
			throw sneakyThrow(t);
		}
	}

	public final boolean fetchEarnings(SiteStats siteStats) {
		try {
			if(!loginHttp(getHttpClient())){
				throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
			}
			
			Map arg = new HashMap(1);
			arg.put("sessionId", sessionId);
			
			Object[] params = new Object[] { arg };
			
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>)xmlRpcClient.execute("dalrivex.saApi.getStatistics", params);

				// Earnings are expected as Double values and counts as Integer values, and all are
				// stored as strings. A missing key causes a NullPointerException that propagates
				// to the caller.
				siteStats.setTotalEarnings(((Double)result.get("totalEarnings")).toString());
				siteStats.setThisMonthEarnings(((Double)result.get("thisMonthEarnings")).toString());
				
				// The download total is read from "totalDownload" first, with "totalDownloads" as
				// the fallback.
				Integer totalDownloads = (Integer)result.get("totalDownload");
				if(null == totalDownloads){
					totalDownloads = (Integer)result.get("totalDownloads");
				}
				
				siteStats.setTotalDownloads(totalDownloads.toString());
				siteStats.setThisMonthDownloads(((Integer)result.get("thisMonthDownloads")).toString());
				siteStats.setApproved(((Integer)result.get("totalAccepted")).toString());
			} catch(XmlRpcException e){
				logger.error("Failed in PixambaUploadSite.getStatistics:",e);
				throw new IOException(e.getMessage());
			} finally {
				// Logs out whether the statistics call succeeded or failed.
				clearState();
			}
			
			return true;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final MediaInfo getMediaInfo(String mediaId) {
		try {
			if(!loginHttp(getHttpClient())){
				throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
			}
			
			MediaInfo mediaInfo = new MediaInfo(mediaId);
			
			Map arg = new HashMap(1);
			arg.put("mediaId", mediaId);
			arg.put("sessionId", sessionId);
			
			Object[] params = new Object[] { arg };
			
			try {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>)xmlRpcClient.execute("dalrivex.saApi.getMediaInfo", params);
				
				String status = (String)result.get("status");
				
				// Map the site's status text to a local status code
				if (status != null) {
					if (status.equalsIgnoreCase("pending")) {
						mediaInfo.setStatus(1);
					} else if (status.equalsIgnoreCase("waitingForSubmission")) {
						mediaInfo.setStatus(1);
					} else if (status.equalsIgnoreCase("accepted")) {
						mediaInfo.setStatus(4);
					} else if (status.equalsIgnoreCase("rejected")) {
						mediaInfo.setStatus(3);
					} else if (status.equalsIgnoreCase("deleted") || 
							status.equalsIgnoreCase("donated") ) {
						mediaInfo.setStatus(6);
					} else if (status.equalsIgnoreCase("notFound") ) {
						mediaInfo.setStatus(5);
					} else {
						mediaInfo.setStatus(6);
					}
				} else {
					mediaInfo.setStatus(6);
				}
				
				Integer totalDownloads = (Integer)result.get("totalDownloads");
				// Downloads and earnings are set only when present, so absent values keep their
				// zero defaults. Earnings are narrowed from double to float.
				if(null != totalDownloads){
					mediaInfo.setDownloads(totalDownloads);
				}
				Double totalEarnings = (Double)result.get("totalEarnings");
				if(null != totalEarnings){
					mediaInfo.setEarnings(totalEarnings.floatValue());
				}
				
			} catch(XmlRpcException e){
				logger.error("Failed in PixambaUploadSite.getMediaInfo:",e);
				throw new IOException(e.getMessage());
			} finally {
				clearState();
			}
			
			return mediaInfo;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
