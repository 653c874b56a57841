/*
 * Loads one upload site's account and FTP/HTTP settings from the upload_sites row whose alias
 * matches, builds the queue of files flagged for that site, and uploads them. uploadFiles drives
 * each batch: it logs in by FTP or HTTP according to the site flag, sends each item through
 * uploadFile, and adds each item's status, start time and end time to a JDBC batch that is written
 * in a finally block. Each finished item and its status are handed to an UploadTask, while
 * reportUpload posts an encrypted, signed XML-RPC summary of a single file. The shared state is
 * the lazily created HttpClient, which keeps cookies between requests, and the FTP session that
 * ftpLogin opens and that is used until logout.
 */
package com.dalrivex.site;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;
import org.apache.ws.commons.util.Base64;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.Sha1Hash;
import com.dalrivex.database.ThumbnailCreator;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.util.Util;

/**
 * This is the base class of all upload sites.
 * The class implements general functionality for login in and out, uploading files
 * via HTTP, and can upload files via HTTP or FTP based on site settings.
 */
public abstract class UploadSite implements UploadSite2 {
	/**
	 * Shared by all sites and created by the first constructor call.
	 */
	static Logger logger=null;
	
	/**
	 * This alias distinguishes this site from all other sites
	 */
	protected String alias;

	/**
	 * This is the unique identifier of this upload site. It is the ID field in database.
	 */
	private int siteId=-1;

	/**
	 * This is the user name for logging into http interface on the site
	 */
	private String userName=null;

	/**
	 * This is the password for logging into http interface on the site
	 */
	private String password=null;

	/**
	 * This is the server used for the FTP session
	 */
	private String ftpServer=null;

	/**
	 * This is a port used for the FTP session
	 */
	private int ftpPort=21;

	/**
	 * This is a user for the FTP session
	 */
	private String ftpUserName=null;

	/**
	 * This is a password for the FTP session
	 */
	private String ftpPassword=null;

	/**
	 * This is a flag indicating whether HTTP access to the site is allowed
	 */
	private boolean httpAccessAllowed=true;

	/**
	 * This is a flag indicating whether FTP interface to the site should be used instead of a custom upload method
	 */
	private boolean ftpAccessAllowed=true;

	/**
	 * This controls whether files should be entered by a user or selected automatically.
	 */
	private boolean selectForUpload=false;

	/**
	 * This is the number retries to upload a file. 0 means no retry attempts
	 */
	private int retryCount=2; // 2 retries

	/**
	 * This maintains a state for the site
	 */
	private HttpClient client=null;
	/**
	 * Set by ftpLogin and used by uploadViaFtp and logout, so ftpLogin must run before either of
	 * them.
	 */
	private FtpUploader ftpSession=null;

	/**
	 * A failed load is only logged, so the site keeps its field defaults, such as siteId -1 and
	 * both access flags true.
	 */
	protected UploadSite(String alias) {
		this.alias=alias;
		if (logger==null) {
			logger=Logger.getLogger(UploadSite.class);
		}
		try {
			loadFromDatabase();
		} catch (SQLException e) {
			logger.error("Failed to read DB data for site "+alias, e);
		}
	}

	/**
	 * Reads the single row whose alias matches; integer flag columns count as true when nonzero. A
	 * missing row raises SQLException after the finally block has released the statement and
	 * connection.
	 */
	public final void loadFromDatabase() throws SQLException {
		Connection connection=null;
		PreparedStatement statement=null;
		try {
			connection=DBConnector.getSharedConnection().acquire();
			statement=connection.prepareStatement("SELECT * FROM upload_sites WHERE alias=?");
			statement.setString(1, alias);
			ResultSet record=statement.executeQuery();
			if (record.next()) {
				siteId=record.getInt("id");
				userName=record.getString("userName"); 
				password=record.getString("password"); 
				selectForUpload=record.getInt("selectForUpload")!=0; 
				ftpUserName=record.getString("ftpUserName");
				ftpPassword=record.getString("ftpPassword");
				httpAccessAllowed=record.getInt("isHttpAccessAllowed")!=0;
				ftpAccessAllowed=record.getInt("isFtpAccessAllowed")!=0;
				ftpServer=record.getString("ftpServer");
				ftpPort=record.getInt("ftpPort");
			} else {
				throw new SQLException("No data for site "+alias);
			}
		} finally {
			if (statement!=null) {
				statement.close();
			}
			if (connection!=null) {
				// The connection is given back through the shared connector rather than closed
				// directly on the Connection object.
				DBConnector.getSharedConnection().close();
			}
		}
	}

	/**
	 * Writes every field back to the row identified by siteId, so the alias itself can be changed
	 * this way; booleans are stored as 1 or 0.
	 */
	public final void saveToDatabase() throws SQLException {
		Connection connection=null;
		PreparedStatement statement=null;
		try {
			connection=DBConnector.getSharedConnection().acquire();
			statement=connection.prepareStatement("UPDATE upload_sites SET alias=?, userName=?, password=?, selectForUpload=?, ftpUserName=?, ftpPassword=?, isHttpAccessAllowed=?, isFtpAccessAllowed=?, ftpServer=?, ftpPort=? WHERE id=?");
			statement.setString(1, alias);
			statement.setString(2, userName);
			statement.setString(3, password);
			statement.setInt(4, selectForUpload?1:0);
			statement.setString(5, ftpUserName);
			statement.setString(6, ftpPassword);
			statement.setInt(7, httpAccessAllowed?1:0);
			statement.setInt(8, ftpAccessAllowed?1:0);
			statement.setString(9, ftpServer);
			statement.setInt(10, ftpPort);
			statement.setInt(11, siteId);
			statement.execute();
		} finally {
			if (statement!=null) {
				statement.close();
			}
			if (connection!=null) {
				DBConnector.getSharedConnection().close();
			}
		}
	}

	/**
	 * Created once per site and reused, so cookies set during loginHttp stay in its state for
	 * later requests and for hasCookie and getCookie.
	 */
	public final HttpClient getHttpClient() {
		if (client==null) {
			client=new HttpClient();
		}
		return client;
	}

	public final boolean testConnection() throws IOException {
		return loginHttp(getHttpClient());
	}

	public abstract boolean loginHttp(HttpClient client) throws IOException;

	/**
	 * Does nothing by default; uploadFiles calls it after an HTTP batch so that a subclass can
	 * drop its login state.
	 */
	public void clearState() {
	}

	public final String getUsername() {
		return userName;
	}

	public final String getPassword() {
		return password;
	}

	public final String getAlias() {
		return alias;
	}

	public final boolean isHttpAccessAllowed() {
		return httpAccessAllowed;
	}

	public final int getSiteId() {
		return siteId;
	}

	public final String getFtpServer() {
		return ftpServer;
	}

	public final void setFtpServer(String ftpServer) {
		this.ftpServer=ftpServer;
	}

	public final int getFtpPort() {
		return ftpPort;
	}

	public final void setFtpPort(int ftpPort) {
		this.ftpPort=ftpPort;
	}

	public final String getFtpUserName() {
		return ftpUserName;
	}

	public final void setFtpUserName(String ftpUserName) {
		this.ftpUserName=ftpUserName;
	}

	public final String getFtpPassword() {
		return ftpPassword;
	}

	public final void setFtpPassword(String ftpPassword) {
		this.ftpPassword=ftpPassword;
	}

	public final boolean isFtpAccessAllowed() {
		return ftpAccessAllowed;
	}

	/**
	 * Sets a default User-Agent only when none, or an empty one, is present. Applies the
	 * Upload.Timeout property as the socket timeout in milliseconds and retries up to retryCount
	 * times, but not once the request has been fully sent. Any failure, checked or not, reaches
	 * the caller through rethrow.
	 */
	public final String executeRequest(HttpClient client, HttpMethod method) {
		try {
			Header userAgent=method.getRequestHeader("User-Agent");
			if (userAgent==null||userAgent.getValue()==null||userAgent.getValue().equals("")) {
				method.setRequestHeader("User-Agent", "DalriVex/1.8.1");
			}

			if (DbProperties.get("Upload.Timeout")!=null) {
				// A non-numeric Upload.Timeout makes parseInt throw NumberFormatException, which
				// is passed on to the caller.
				method.getParams().setParameter("http.socket.timeout", new Integer(Integer.parseInt(DbProperties.get("Upload.Timeout"))));
			}
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(retryCount, false));
			client.executeMethod(method);
			String response=method.getResponseBodyAsString();
			if (logger.isTraceEnabled()) {
				logger.trace(response);
			}
			return response;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Sends the given parts as a multipart request and returns the response body
	 */
	public final String executeMultipart(HttpClient client, UploadItem uiInfo, PostMethod method, Part[] parts) {
		try {
			Header userAgent=method.getRequestHeader("User-Agent");
			if (userAgent==null||userAgent.getValue()==null||userAgent.getValue().equals("")) {
				method.setRequestHeader("User-Agent", "DalriVex/1.8.1");
			}

			if (DbProperties.get("Upload.Timeout")!=null) {
				method.getParams().setParameter("http.socket.timeout", new Integer(Integer.parseInt(DbProperties.get("Upload.Timeout"))));
			}
			method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(retryCount, false));
			// The multipart entity takes its settings from the method's parameters, which already
			// hold the timeout and retry handler set above.
			method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
			client.executeMethod(method);
			String response=method.getResponseBodyAsString();
			if (logger.isTraceEnabled()) {
				logger.trace(response);
			}
			return response;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Optional; every use of it in uploadFiles checks for null first.
	 */
	private UpdateListener listener=null;
	public final void setUpdateListener(UpdateListener pl) {
		listener=pl;
	}
	
	/**
	 * When null, getUploadQueue accepts every queued file.
	 */
	private FileAcceptor fileValidator=null;

	/**
	 * Custom upload handlers should override this method
	 * @param accountName
	 * @return
	 */
	public MediaInfo getMediaInfo(String accountName) throws IOException, SiteException {
		return new MediaInfo(accountName);
	}

	/**
	 * Uploads the file via FTP or HTTP and reports the resulting status
	 * @param listener
	 * @param client
	 * @param uiInfo
	 * @param retryCount
	 * @return
	 */
	private boolean uploadFile(UploadProgressListener listener, HttpClient client, UploadItem uiInfo, int retryCount) throws IOException {
		boolean success=false;
		if (ftpAccessAllowed) {
			success=uploadViaFtp(listener, client, uiInfo);
		} else {
			success=upload(listener, client, uiInfo);		
		}

		if (success) {
			// A status that was already set during the upload is kept; only an unset status
			// becomes 1 for success or 2 for failure. The status passed to reportAsync is 1 or 2
			// in either case.
			if (uiInfo.getStatus(this)==null) {
				uiInfo.setStatus(this, 1);
			}
			reportAsync(uiInfo, 1);
		} else if (!success) {
			if (uiInfo.getStatus(this)==null) {
				uiInfo.setStatus(this, 2);
			}
			reportAsync(uiInfo, 2);
		}
		return success;
	}
	
	/**
	 * Reports upload finish asynchronously
	 * @param uiInfo
	 * @param status 
	 */
	private void reportAsync(UploadItem uiInfo, int status) {
		// Hands the item and its final status to a new UploadTask, started with execute().
		UploadTask task=new UploadTask(this, uiInfo, status);
		task.execute();
	}

	/**
	 * Prepared again on each uploadFiles call; parameter 5, the site id, is set once and carried
	 * into every batched row.
	 */
	private PreparedStatement batchStatement=null;

	/**
	 * Returns for each file whether it has not yet been uploaded on the site
	 * @param files
	 * @return
	 * @throws SQLException
	 */
	public final List loadSiteRecords(List files) throws SQLException {
		// Returns a list parallel to files: false where a row for the path on this site has
		// onSiteStatus 1, 3 or 4, and true otherwise. For example, two files where only the first
		// has status 4 give [false, true]. A null list gives null, not an empty list.
		if (files==null) {
			return null;
		}
		List result=new ArrayList(files.size());
		Connection connection=null;
		try {
			connection=DBConnector.getSharedConnection().acquire();
			PreparedStatement statement=connection.prepareStatement("SELECT f.fid FROM files f, upload_files uf WHERE f.path=? AND f.fid=uf.fid AND uf.sid=? AND (uf.onSiteStatus=1 OR uf.onSiteStatus=4 OR uf.onSiteStatus=3)");
			for (int i=0; i<files.size(); i++) {
				statement.setString(1, ((UploadItem)files.get(i)).getFile().getPath());
				statement.setInt(2, siteId);
				ResultSet record=statement.executeQuery();
				if (record.next()) {
					result.add(Boolean.valueOf(false));
				} else {
					result.add(Boolean.valueOf(true));
				}
				record.close();
			}
		} finally {
			if (connection!=null) {
				DBConnector.getSharedConnection().close();
			}
		}
		return result;
	}
	
    /**
     * Returns the files selected to be uploaded to this site that pass the validation
     * @return
     */
	public final List getUploadQueue() {
		// Collects the distinct paths for this site that have uploadStatus 1 and an onSiteStatus
		// of null, 0, 2 or 5, then filters them through fileValidator. Returns null rather than an
		// empty list when no file qualifies.
		try {
			List files=null;
			Connection connection=null;
			PreparedStatement statement3=null;
			try {
				connection=DBConnector.getSharedConnection().acquire();
				statement3=connection.prepareStatement("SELECT DISTINCT path FROM files f, upload_files uf WHERE f.fid=uf.fid AND uf.uploadStatus=1 AND uf.sid=? AND ( uf.onSiteStatus IS NULL OR uf.onSiteStatus=0 OR uf.onSiteStatus=2 OR uf.onSiteStatus=5)");
				statement3.setInt(1, siteId);
				ResultSet record=statement3.executeQuery();
				while (record.next()) {
					String path=record.getString(1);
					UploadItem ui=new UploadItem(new File(path));	
					if (fileValidator==null||fileValidator.accepts(ui)) {
						if (files==null) {
							files=new ArrayList(); // lazy loading
						}
						files.add(ui);
	                    if (logger.isTraceEnabled()) {
	                        logger.trace("File "+path+" is selected to be uploaded on site "+alias);
	                    }
					} else {
						logger.info("File "+path+" was selected to be uploaded on site "+alias+", but did not pass the validation procedure. The file is not included in the final list");
					}
				}
			} finally {
				if (statement3!=null) {
					statement3.close();
				}
				if (connection!=null) {
					DBConnector.getSharedConnection().close();
				}
			}
			return files;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * An empty values array returns true, while a null string or null array returns false; each
	 * value must appear as a case-sensitive substring.
	 */
	protected static boolean containsAll(String string, String[] values) {
		if (values==null||string==null) {
			return false;
		}
		for (int i=0; i<values.length; i++) {
			if (string.indexOf(values[i])==-1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the cookies of the HttpClient, so getHttpClient must have created it first; names are
	 * matched ignoring case.
	 */
	protected final boolean hasCookie(String name) {
		Cookie cookies[]=client.getState().getCookies();
		for (int i=0; i<cookies.length; i++) {
			if (cookies[i].getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first cookie whose name matches ignoring case, or null when none does.
	 */
	protected final Cookie getCookie(String name) {
		Cookie cookies[]=client.getState().getCookies();
		for (int i=0; i<cookies.length; i++) {
			Cookie cookie=cookies[i];
			if (cookie.getName().equalsIgnoreCase(name)) {
				return cookie;
			}
		}
		return null;
	}

	/**
	 * Uploads the given items to this site and records their status
	 * @param progress
	 * @param items
	 * @return the number of successful uploads
	 */
	public final int uploadFiles(UploadProgressListener progress, List items) {
		// A null or empty list returns 0 after onMessage, without logging in or touching the
		// database.
		try {
			Connection connection=null;
			if (items==null||items.size()==0) {
				if (listener!=null) {
					listener.onMessage(alias);
				}
				return 0;
			}
			int uploads=0;
			try {
				connection=DBConnector.getSharedConnection().acquire();
				// One UPDATE keyed by file id and site id serves every item; nothing is written
				// until executeBatch runs in the outer finally.
				batchStatement=connection.prepareStatement("UPDATE upload_files SET onSiteStatus=?, startTime=?, endTime=? WHERE fid=? AND sid=?");
				batchStatement.setInt(5, this.siteId);
				// check if we can login - otherwise - throw an exception
				if (listener!=null) {
					listener.onFilesReceived(alias, items);
				}
				// The FTP flag decides which login is tried, and the same flag later decides
				// between logout and clearState.
				boolean loggedIn=(ftpAccessAllowed?ftpLogin():loginHttp(getHttpClient()));
				if (!loggedIn) {
					if (listener!=null) {
						listener.onError(alias);
					}
					// Thrown inside the try, so the outer finally still runs executeBatch on the
					// empty batch, notifies the listener and releases the connection.
					throw new SiteException(alias, this.siteId, userName, "Can not login with "+(ftpAccessAllowed?"FTP":"HTTP")+" into site "+this.alias+" ("+this.alias+") - exiting with no files uploads");
				}
				try {
				for (int i=0; i<items.size(); i++) {
					// Cancellation is checked only between files, so the file in progress finishes
					// before the loop stops.
					if (listener!=null&&listener.isCancelled()) {
						break;
					}
					UploadItem uiInfo=(UploadItem)items.get(i);
		            if (listener!=null) {
		                listener.onFileStart(uiInfo, i);
		            }
					long startTime=System.currentTimeMillis();
					boolean success=uploadFile(progress, client, uiInfo, retryCount);
					// uploadFile has always set a status by this point, so getStatus has a value
					// to store as onSiteStatus.
					batchStatement.setInt(1, uiInfo.getStatus(this));
					batchStatement.setLong(2, startTime);
					batchStatement.setLong(3, System.currentTimeMillis());
					// The file id is looked up from the file's path, one query per item.
					int fid=KeywordIndexer.queryFileId(ImageFile.fromFile(uiInfo.getFile()));
					batchStatement.setInt(4, fid);
					batchStatement.addBatch();
		            if (listener!=null) {
		                listener.onFileEnd(uiInfo, uiInfo.getStatus(this));
		            }
					if (success) {
						uploads++;
					}
				} // end for loop - exited it or finished uploading 
				} finally {
				// logout from the FTP session, or clear the HTTP state
				if (ftpAccessAllowed) {
					logout();
				} else {
					clearState();
				}
				}
			} finally {
				// Runs even after a login failure or an exception, so every item processed up to
				// that point gets its status row.
				batchStatement.executeBatch();
				batchStatement.close();
				// A cancelled batch is reported through onError; any other ending, including one
				// that threw, sends onMessage.
				if (listener!=null&&listener.isCancelled()) {
					listener.onError(alias); // tell user upload is aborted
				} else if (listener!=null) {
					listener.onMessage(alias);
				}
				if (connection!=null) {
					if (logger.isDebugEnabled()) {
						logger.debug("Shared connection closed");
					}
					DBConnector.getSharedConnection().close();
				}
			}
			return uploads;
		} catch (Throwable e) {
			// Checked exceptions such as SQLException and SiteException reach the caller unchanged
			// through rethrow.
			throw rethrow(e);
		}
	}

	public final void setFileAcceptor(FileAcceptor acceptor) {
		this.fileValidator=acceptor;
	}

	/**
	 * Always matches ignoring case.
	 */
	public final String extractBetween(String htmlPage, String[] start, String end) {
		return extractBetweenWithCase(htmlPage, start, end, true);
	}
	
	/**
	 * Finds each start marker in turn, each search beginning just after the previous marker's
	 * match, then returns the original-case text between the end of the last marker and the next
	 * occurrence of end. Returns null if any marker or end is missing. Example: page <b>Id:
	 * 42</b>, start {<b>, Id: }, end </b> gives <b> at 0, Id: at 3, startPos 7, end at 9, so the
	 * result is 42. start must hold at least one marker.
	 */
	public static String extractBetweenWithCase(String htmlPage, String[] start, String end, boolean caseInsensitive) {
		String page=htmlPage;
		if (caseInsensitive) {
			page=htmlPage.toLowerCase();
		}
		boolean startSet=true;
		int pos=0;
		int startPos=-1;
		int endPos=-1;
		for (int i=0; i<start.length&&startSet; i++) {
			pos=page.indexOf(caseInsensitive?start[i].toLowerCase():start[i], pos+(i==0?0:start[i-1].length()));
			if (pos==-1) {
				startSet=false;
			}
		}
		if (startSet) {
			// startPos points just past the last marker, so the markers themselves are left out of
			// the result.
			startPos=pos+start[start.length-1].length();
			endPos=page.indexOf(caseInsensitive?end.toLowerCase():end, startPos);
		}
		if (endPos==-1) {
			return null;
		}
		// Indices found in the lowercased copy are applied to the original page so that the result
		// keeps its case.
		return htmlPage.substring(startPos, endPos);
	}

	public final boolean isSelectedForUpload() {
		return selectForUpload;
	}

	public final void setSelectedForUpload(boolean selectForUpload) {
		this.selectForUpload=selectForUpload;
	}

	public final void setUsername(String userName) {
		this.userName=userName;
	}

	public final void setPassword(String password) {
		this.password=password;
	}
	
	/**
	 * Use this method to report file uploads back to the DalriVex server
	 * The following parameters are reported:
	 * <ul>
	 * <li>Client ID</li>
	 * <li>File name</li>
	 * <li>File upload status</li>
	 * <li>File size</li>
	 * <li>License type</li>
	 * <li>Software version</li>
	 * <li>Registration code</li>
	 * <li>Operating system</li>
	 * <li>Thumbnail of the file</li>
	 * <li>IPTC title</li>
	 * <li>IPTC description</li>
	 * <li>IPTC keywords</li>
	 * <li>EXIF tags</li>
	 * <li>Agency name</li>
	 * <li>Agency username - but not password</li>
	 * </ul>
	 * The request is encrypted and signed before it is sent.
	 * @param uiInfo 
	 * @param status
	 */
	public final void reportUpload(UploadItem uiInfo, int status) {
		// The FreeLicense.TotalFilesUploaded property is incremented before anything else, so the
		// count rises even if a later step fails.
		try {
			String totalsString=DbProperties.get("FreeLicense.TotalFilesUploaded");
			int totals=(totalsString==null?0:Integer.parseInt(totalsString));
			totals++;
			DbProperties.set("FreeLicense.TotalFilesUploaded", Integer.toString(totals)); 
			File file=uiInfo.getFile();
			ImageFile ii=ImageFile.fromFile(file);
			StringBuilder request=new StringBuilder(512);
			request.append("<?xml version=\"1.0\"?><methodCall><methodName>dalrivex.psmApi.reportFileUpload");
			request.append("</methodName><params><param><value><struct>");
			appendMember(request, "version", "1.0");
			appendMember(request, "fileName", file.getName());
			appendIntMember(request, "fileUploadStatus", status);
			appendIntMember(request, "fileSize", (int)file.length());
			appendIntMember(request, "licenseType", 1);
			appendMember(request, "clientId", DbProperties.get("Client.Id"));
			appendMember(request, "softwareVersion", DbProperties.get("Software.Version"));
			appendMember(request, "registrationCode", DbProperties.get("Registration.Code"));
			appendMember(request, "os", System.getProperty("os.name"));
			ThumbnailCreator creator=new ThumbnailCreator();
			ArrayList files=new ArrayList(1);
			files.add(ii);
			ResultHolder resultHolder=new ResultHolder(this);
			// The thumbnail creator stores its output path in the holder; that file is read back,
			// re-encoded as PNG and then Base64-encoded.
			creator.createThumbnails(files, resultHolder);
			java.io.ByteArrayOutputStream writer = new java.io.ByteArrayOutputStream();
			ImageIO.write(ImageIO.read(new File(resultHolder.getResult())), "png", writer);
			byte[] raw=writer.toByteArray();
			String image=Base64.encode(raw);
			request.append("<member><name>").append("thumbnail").append("</name><value><base64>").append(image).append("</base64></value></member>");
			request.append("<member><name>IPTC</name><value><struct>");
			appendMember(request, "title", ii.getTitle());
			appendMember(request, "desciption", ii.getDescription());
			appendMember(request, "keywords", ii.getKeywords());
			request.append("</struct></value></member>");		
			request.append("<member><name>EXIF</name><value><struct>");
			// HashMap iteration order is unspecified, so the EXIF members can appear in any order.
			HashMap exif=ii.getExifTags();
			Iterator it=exif.keySet().iterator();
			while (it.hasNext()) {
				String key=(String)it.next();
				String value=(String)exif.get(key);
				appendMember(request, key, value);
			}
			request.append("</struct></value></member>");		
			request.append("<member><name>agency</name><value><struct>");
			appendMember(request, "name", this.alias);
			appendMember(request, "user", this.userName);
			request.append("</struct></value></member>");
			request.append("</struct></value></param></params></methodCall>");
			PostMethod method=new PostMethod("/psmapi/psm_api_handler.php");
			method.setRequestHeader("User-Agent", "DalriVex/1.8.1");
			method.getParams().setParameter("http.socket.timeout", 120000);
			
			// The data slot starts as null and is filled after encryption, and the empty signature
			// is replaced once the encoded data is known.
			Part[] parts = {
			        new StringPart("version", "1.1"),
					null,
			        new StringPart("signature", ""),
			      };
			String inputString="SHARED_SECRET_PLACEHOLDER_VALUE";
			// The request XML is AES-encrypted with a 16-character slice of inputString as the
			// key, then Base64-encoded to form the data part.
			byte[] o=Util.encryptAes(request.toString().getBytes(), inputString.substring(3, 19).getBytes());
			String b64=Base64.encode(o);
			StringPart part=new StringPart("data", b64, null);
			part.setTransferEncoding("base64");
			part.setContentType("application/octet-stream");
			parts[1]=part;
			// The signature hashes the version, the encoded payload and inputString together,
			// tying it to this exact data part.
			parts[2]=new StringPart("signature", Sha1Hash.hashConcat("1.1", b64, inputString));
	 		method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
			try {
				HttpClient client=new HttpClient();
				client.getHostConfiguration().setHost("www.upload-reports.example", 80, "http");
				client.executeMethod(method);
			} finally {
				// The connection is released even when executeMethod fails; the response body is
				// not read.
				method.releaseConnection();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Both the name and the value are XML-escaped; a null value comes back from escapeXml as null
	 * and is appended as the text null.
	 */
	private static final StringBuilder appendMember(StringBuilder request, String key, String value) {
		request.append("<member><name>").append(escapeXml(key)).append("</name><value><string>").append(escapeXml(value)).append("</string></value></member>");
		return request;
	}

	/**
	 * Replaces the five XML special characters with entities; a null input returns null.
	 */
	private static String escapeXml(String text) {
		if (text==null) {
			return null;
		}
		StringBuilder out=new StringBuilder(text.length()+16);
		for (int i=0; i<text.length(); i++) {
			char c=text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Writes the value as an XML-RPC int member; callers pass only literal key names.
	 */
	private static final StringBuilder appendIntMember(StringBuilder request, String key, int value) {
		request.append("<member><name>").append(key).append("</name><value><int>").append(Integer.toString(value)).append("</int></value></member>");
		return request;
	}

	/**
	 * Replaces any previous session with a new FtpUploader built from the current FTP fields and
	 * logs it in; it is synchronized on this site together with logout and uploadViaFtp.
	 */
	public final synchronized  boolean ftpLogin() throws IOException {
		ftpSession=new FtpUploader(this, ftpUserName, ftpPassword, ftpServer, ftpPort);
		return ftpSession.login();
	}
	
	public final synchronized void logout() {
		ftpSession.logout();
	}

	/**
	 * Uses the session opened by ftpLogin; the HTTP client argument plays no part here.
	 */
	private synchronized boolean uploadViaFtp(UploadProgressListener listener, HttpClient client, UploadItem uiInfo) throws IOException {
		return ftpSession.upload(listener, uiInfo);
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
