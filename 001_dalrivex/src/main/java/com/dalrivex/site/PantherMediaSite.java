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
import org.apache.xmlrpc.client.XmlRpcCommonsTransportFactory;
import org.apache.xmlrpc.client.XmlRpcTransport;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.DbProperties;
import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

/**
 * Implements the upload site functionality for the PantherMedia website.
 * Files are uploaded through the PantherMedia XML-RPC interface.
 */
public class PantherMediaSite extends UploadSite {

	private static Logger logger = null;

	/**
	 * The XML RPC client object that is used to execute the login and upload
	 * scripts
	 */
	private XmlRpcClient xmlRpcClient = null;

	/**
	 * the session id of the current session
	 */
	private String sessionId = null;

	/**
	 * Constructs a UploadSite object.
	 */
	public PantherMediaSite(String dbi) {
		super(dbi);
		if (logger == null) {
			logger = Logger.getLogger(PantherMediaSite.class);
		}
	}

	/**
	 * @return the URL of the PantherMedia website
	 */
	public final String getUrl() {
		return "http://dalrivex.panthermedia.net";
	}

	/**
	 * Logs into PantherMedia through the XML-RPC interface.
	 *
	 * @return true for a successful PantherMedia login; errors are thrown as
	 *         IOException
	 */
	@Override
	public final boolean loginHttp(HttpClient client) throws IOException {
		try {
			XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
			config.setServerURL(new URL("https", "xmlrpc.panthermedia.net", 8443,
				"/dalrivex.php"));

			config.setBasicUserName("xmlrpc");
			config.setBasicPassword("PASSWORD_PLACEHOLDER");

			xmlRpcClient = new XmlRpcClient();
			String tmp = DbProperties.get("HttpUpload.Bin.Page.Size");
			int page_size = 4096;
			if (tmp != null) {
				page_size = Integer.parseInt(tmp);
			}
			// The request is written in pages of the given size (4K by default).
			XmlRpcCommonsTransportFactory rpcTransportFactory =
				new TransportFactory(xmlRpcClient,
					"DalriVex/1.8.1", page_size);

			rpcTransportFactory.setHttpClient(getHttpClient());

			// Set the transport to use the XML RPC compatible automatic
			// uploading page gatherer...
			xmlRpcClient.setTransportFactory(rpcTransportFactory);
			xmlRpcClient.setConfig(config);

			Map params = new HashMap(10);
			params.put("userName", this.getUsername());
			params.put("password", this.getPassword());
			params.put("protocol", "http"); //$NON-NLS-1$
			params.put("cache", "0"); //$NON-NLS-1$

			Map result;
			String status;

			Object[] oparams = new Object[] { params };
			result = (Map)(xmlRpcClient.execute("dalrivex.saApi.login", oparams));

			status = (String)result.get("status"); //$NON-NLS-1$
			if (logger.isTraceEnabled()) {
				logger.trace("status=" + status);
			}
			if (!status.equalsIgnoreCase("fullAccess")) { //$NON-NLS-1$
				String description = (String)result.get("statusDescription"); //$NON-NLS-1$
				throw new IOException(description);
			} else {
				sessionId = (String)result.get("sessionId"); //$NON-NLS-1$
				if (logger.isTraceEnabled()) {
					logger.trace("sessionId received"); //$NON-NLS-1$
				}
			}
			return true;
		} catch (Throwable e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public final void clearState() {
		try {
			Map params = new HashMap(10);
			xmlRpcClient.execute("dalrivex.saApi.logout", new Object[] { params }); //$NON-NLS-1$
		} catch (Throwable e) {
			// Ignore logout errors
		}
	}

	/** @return true on success and false if no media id was received */
	public final boolean upload(UploadProgressListener progress, HttpClient client, UploadItem item)
			throws IOException {

		XmlRpcTransport transport = xmlRpcClient.getTransportFactory().getTransport();
		((XmlRpcTransport2)transport).setListener(progress);
		String mediaId = null;

		InputStream in = new FileInputStream(item.getFile());
		ByteArrayOutputStream baos =
			new ByteArrayOutputStream((int)(item.getFile().length()));
		byte[] tmp = new byte[8196];

		try {
			int c = in.read(tmp);
			while (c > 0) {
				baos.write(tmp, 0, c);
				c = in.read(tmp);
			}
		} finally {
			in.close();
		}
		baos.close();

		Map params = new HashMap(10);
		params.put("media", baos.toByteArray()); //$NON-NLS-1$
		params.put("mediaType", "photo"); //$NON-NLS-1$
		params.put("sessionId", sessionId); //$NON-NLS-1$

		try {
			Map result;

			result =
				(Map)(xmlRpcClient.execute("dalrivex.saApi.uploadMedia",
					new Object[] { params }));

			mediaId = (String)result.get("mediaId"); //$NON-NLS-1$
			if (logger.isTraceEnabled()) {
				logger.trace("mediaId=" + mediaId);
			}
			Connection conn = null;
			try {
				conn = DBConnector.getSharedConnection().acquire();
				// Update the upload_files recors by setting the obtained on site
				// reference value.
				PreparedStatement ps = conn.prepareStatement(
					"UPDATE upload_files SET onSiteRef=? WHERE fid IN " +
						"(SELECT fid from files WHERE path=?) AND sid=?");
				ps.setString(1, mediaId);
				ps.setString(2, item.getFile().getPath());
				ps.setInt(3, getSiteId());
				try {
					ps.execute();
				} finally {
					ps.close();
				}

			} catch (SQLException e) {
				logger.error("Failed in PantherMediaUploadSite.uploadFile(): ", e);
			} finally {
				if (conn != null) {
					DBConnector.getSharedConnection().close();
				}
			}

		} catch (XmlRpcException e) {
			if (e.code == 1001) {
				// Login ticket has expired, login again and retry the upload.
				if (!loginHttp(client)) {
					return false;
				} else {
					return upload(progress, client, item);
				}
			}
			String msg = "Can not upload file " + item.getFile().getName()
				+ " to PantherMedia: ";
			logger.error(msg, e);
			throw new IOException(msg + e.getMessage());
		}

		if (mediaId == null) {
			return false;
		}
		return true;
	}

	/**
	 * Fetches the earning and download statistics of the account into the
	 * given stats object.
	 */
	public final boolean fetchEarnings(SiteStats siteStats) throws IOException, SiteException {
		Map params, result;

		if (!loginHttp(getHttpClient())) {
			throw new SiteException(getAlias(), getSiteId(), getUsername(),
				"Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ")" + " - exiting"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		params = new HashMap(1);
		try {
			result =
				(Map)(xmlRpcClient.execute(
					"dalrivex.saApi.getStatistics", new Object[] { params })); //$NON-NLS-1$

			// Retrieve the earning details for this seller account...
			siteStats.setTotalEarnings((((Double)result.get("totalEarnings")).toString())); //$NON-NLS-1$
			siteStats.setThisMonthEarnings((((Double)result.get("thisMonthEarnings")).toString())); //$NON-NLS-1$
			Integer totalDownload = (Integer)result.get("totalDownload");
			if (totalDownload == null) {
				totalDownload = (Integer)result.get("totalDownloads");
			}
			siteStats.setTotalDownloads(totalDownload.toString());
			siteStats.setThisMonthDownloads(((Integer)result.get("thisMonthDownloads")).toString());
			siteStats.setApproved(((Integer)result.get("totalAccepted")).toString());
			String status = (String)result.get("status"); //$NON-NLS-1$
		} catch (XmlRpcException e) {
			logger.error("Failed in PantherMediaUploadSite.getStatistics:", e);
			throw new IOException(e.getMessage());
		} finally {
			clearState();
		}
		return true;
	}

	@Override
	public final MediaInfo getMediaInfo(String filename) throws IOException, SiteException {
		Map params, result;

		if (!loginHttp(getHttpClient())) {
			throw new SiteException(getAlias(), getSiteId(), getUsername(),
				"Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ")" + " - exiting"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		MediaInfo mediaInfo = new MediaInfo(filename);

		params = new HashMap(1);
		params.put("mediaId", filename);
		try {
			result = (Map)(xmlRpcClient.execute(
				"dalrivex.saApi.getMediaInfo", new Object[] { params })); //$NON-NLS-1$
			String status = (String)result.get("status"); //$NON-NLS-1$

			if (status != null) {
				if (status.equalsIgnoreCase("pending")) { //$NON-NLS-1$
					mediaInfo.setStatus(1);
				} else if(status.equalsIgnoreCase("waitingForSubmission")) {
					mediaInfo.setStatus(1);
				} else if (status.equalsIgnoreCase("accepted")) { //$NON-NLS-1$
					mediaInfo.setStatus(4);
				} else if (status.equalsIgnoreCase("rejected")) { //$NON-NLS-1$
					mediaInfo.setStatus(3);
				} else if (status.equalsIgnoreCase("deleted")
					|| status.equalsIgnoreCase("donated")) { // $NON-NLS-1$ //$NON-NLS-2$
					mediaInfo.setStatus(6);
				} else if (status.equalsIgnoreCase("notFound")) { //$NON-NLS-1$
					mediaInfo.setStatus(5);
				} else {
					mediaInfo.setStatus(6);
				}
			} else {
				mediaInfo.setStatus(6);
			}

			Integer total_download = (Integer)result.get("totalDownloads"); //$NON-NLS-1$
			if (total_download != null) {
				mediaInfo.setDownloads(total_download);
			}

			Double total_earnings = (Double)result.get("totalEarnings"); //$NON-NLS-1$
			if (total_earnings != null) {
				mediaInfo.setEarnings(total_earnings.floatValue());
			}
		} catch (XmlRpcException e) {
			logger.error("Failed in PantherMediaUploadSite.getMediaInfo:", e);
			throw new IOException(e.getMessage());
		} finally {
			clearState();
		}

		return mediaInfo;
	}
}
