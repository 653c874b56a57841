/*
 * Logs into the stock site by posting a login form on the secure host, then uploads image files as
 * multipart posts to a separate upload host. loginHttp must run first: it reads userId from the
 * session cookies and posts the upload checklist form, while upload needs userId to request a
 * media reference. The media reference is fetched once, cached in mediaRef for later uploads, and
 * dropped by clearState. Each method with a try block routes every throwable through sneakyThrow,
 * so checked exceptions reach callers undeclared.
 */
package com.dalrivex.site;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

/**
 * http://www.Alamy.com
 */
public class AlamyUploadSite extends UploadSite {

	private static Logger log = null;
	/**
	 * Names that upload expects to find in the upload reply before it reports success.
	 */
	private final String[] requiredFields = new String[]{"MediaRef", "UserID"};
	/**
	 * Cached between uploads; null means the next upload must request a new reference.
	 */
	private String mediaRef = null;
	/**
	 * Filled by loginHttp from a cookie and sent with every media-reference request and upload.
	 */
	private String userId = null;
	
	
	public AlamyUploadSite(String siteAlias) {
		super(siteAlias);
		if (log == null) {
			log = Logger.getLogger(AlamyUploadSite.class);
		}
	}

	
	@Override
	public final String getUrl() {
		return "http://www.alamy.com";
	}
	
	
	@Override
	public final boolean loginHttp(HttpClient httpClient) {
		try {
			// Only the first 12 characters are sent, and the shortened value is stored back, so a
			// 15-character password becomes its first 12 for all later calls too.
			if (getPassword().length() > 12) {
				setPassword(getPassword().substring(0, 12));
			}

			// Relative request paths below resolve against this host; upload later switches the
			// client to the upload host, and login sets this host again on every call.
			httpClient.getHostConfiguration().setHost("secure.alamy.com", 443, "https");
			PostMethod postMethod = new PostMethod("/logon.asp?returnurl=http%3A%2F%2Fwww%2Ealamy%2Ecom%2FDefault%2Easp%3F&accesstype=");
			postMethod.setRequestBody(new NameValuePair[] {
					new NameValuePair("email", getUsername()),
					new NameValuePair("pwd", getPassword()),
					new NameValuePair("submit", "Log in")
			});
			
			executeRequest(httpClient, postMethod);
			boolean loggedIn = false;
			Header[] headers = postMethod.getResponseHeaders();
			for (int i = 0; i < headers.length; i++) {
				// Any Set-Cookie header starting with Session= or AlamyUserID= counts as a
				// successful login; with no such header the method returns false without posting
				// the checklist.
				if (headers[i].getName().equals("Set-Cookie") && (headers[i].getValue().startsWith("Session=") || headers[i].getValue().startsWith("AlamyUserID="))) {
					loggedIn = true;
				}
			}
			if (!loggedIn) {
				return false;
			}
			
			Cookie[] cookies = httpClient.getState().getCookies();
			for (int i = 0; i < cookies.length; i++) {
				// Takes the first cookie named AlamyUserID or ID from the client's state; if none
				// exists, userId keeps its earlier value.
				if (cookies[i].getName().equals("AlamyUserID") || cookies[i].getName().equals("ID")) {
					userId = URLDecoder.decode(cookies[i].getValue(), "US-ASCII");
					break;
				}
			}

			PostMethod m = new PostMethod("/uploader/stock-photography-upload-images.aspx");
			m.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; EmbeddedWB 14.52 from: http://www.bsalsa.com/ EmbeddedWB 14.52; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322)");
			m.setRequestHeader("Referer", "http://www.alamy.com/stock-photography-upload-checklist.asp");
			m.setRequestBody(new NameValuePair[] {
					new NameValuePair("glamour", "on"),
					new NameValuePair("logos", "on"),
					new NameValuePair("similars", "on"),
					new NameValuePair("aligned", "on"),
					new NameValuePair("scrutiny", "on"),
					new NameValuePair("Spotless", "on"),
					new NameValuePair("rebate", "on"),
					new NameValuePair("sharpened", "on"),
					new NameValuePair("rgb", "on"),
					new NameValuePair("jpg", "on"),
					new NameValuePair("bit", "on"),
					new NameValuePair("size", "on"),
					new NameValuePair("maxsize", "on"),
					new NameValuePair("filename", "on"),
					new NameValuePair("checkall", "on")
			});
			
			executeRequest(httpClient, m);
			// Success is judged by the cookie present after the checklist post, not by the reply
			// body.
			return hasCookie("AlamyUserID");
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}		
	}

	
	@Override
	public final boolean upload(UploadProgressListener owner, HttpClient httpClient, UploadItem uploadItem) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("MMMMM dd yyyy HH:MM:SS ZZ (zzzz)");
			String timeStamp = format.format(new Date(System.currentTimeMillis()));

			GetMethod getMethod;
			// A reply that is missing or does not start with "OL" is discarded, so this upload
			// returns false and the next call asks again.
			if (mediaRef == null) {
				// The formatted time is URL-encoded and appended as a bare query item after
				// UserID.
				getMethod = new GetMethod("/uploader/GetMediaRef.aspx?UserID=" + userId + "&" + URLEncoder.encode(timeStamp, "US-ASCII"));
				mediaRef = executeRequest(httpClient, getMethod);
				if ((mediaRef == null) || !mediaRef.startsWith("OL")) {
					mediaRef = null;
					return false;
				}
			}
			
			// This host change stays on the HttpClient after the upload returns.
			httpClient.getHostConfiguration().setHost("upload.alamy.com", 80, "http");
			FileUploadPart fup = new FileUploadPart(owner, "file", uploadItem.getFile());
			fup.setContentType("image/pjpeg");

			Part[] parts = new Part[]{
					new StringPart("name", "Alamy Uploader"),
					new StringPart("MediaRef", mediaRef),
					new StringPart("UserID", userId),
					new StringPart("showHTML", "false"),
					fup
			};
			
			PostMethod uploadMethod = new PostMethod("/uploadExt.dll");
			uploadMethod.setRequestHeader("User-Agent", "Mozilla/4.0 (Windows XP 5.1) Java/1.6.0_14");
			// 1,200,000 ms gives this single request a 20-minute socket timeout.
			uploadMethod.getParams().setParameter("http.socket.timeout", 1200000);
			String result = executeMultipart(httpClient, uploadItem, uploadMethod, parts);
			return containsAll(result, requiredFields);
		}
		catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	
	@Override
	public final void clearState() {
		// userId is kept, so only the media reference is fetched anew on the next upload.
		mediaRef = null;
	}

	
	@Override
	public final boolean fetchEarnings(SiteStats stats) {
		return false;
	}

	// Rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable propagates unchanged;
		// callers write throw sneakyThrow(t) only so the compiler treats that path as ending.
		throw (T) thrown;
	}
	
}
