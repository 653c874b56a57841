/*
 * Logs into a stock-photo contributor site, uploads one image per call and reports no earnings.
 * loginHttp first checks whether the client's existing session already shows the statistics page
 * and only then posts credentials. upload needs the session id cookie that a login leaves in the
 * client's state.
 */
package com.dalrivex.site;

import java.io.FileNotFoundException;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

public class ShutterstockSite extends UploadSite {
	
	private static Logger log = null;
	
	/**
	 * loginHttp treats a page that passes containsAll with these labels as logged in.
	 */
	private final String statsLabels[] = new String[] {
			"Downloads this month",
			"Earnings this month"
	};

	/**
	 * Checked only after posting credentials, when the statistics labels are absent; loginHttp
	 * returns the containsAll result for these markers.
	 */
	private final String loginMarkers[] = new String[] {
			"redirect_to=http",
			"submit.shutterstock.com",
			"session_id="
	};
	
	private final String uploadMarkers [] = new String[] {
			"http://submit.shutterstock.com/submitted_photos.mhtml?fromhtmlex=1"
	};
	
	public ShutterstockSite(String alias) {
		super(alias);
		if(log==null){
			log = Logger.getLogger(ShutterstockSite.class);
		}
	}

	public String getUrl() {
		return "http://submit.shutterstock.com/?ref=54034";
	}

	/**
	 * Makes at most two requests. A GET of the root returns true when the session is already
	 * active; otherwise email and password are posted, and the response is judged first by the
	 * labels and then by the login markers.
	 */
	@Override
	public boolean loginHttp(HttpClient httpClient) {
		
		boolean result = false;
			
		httpClient.getHostConfiguration().setHost("submit.shutterstock.com", 443, "https");
		
		GetMethod getMethod = new GetMethod("/");
		
		String response = executeRequest(httpClient, getMethod);
		
		if(containsAll(response, statsLabels)){
			return true;
		}
		
		PostMethod postMethod = new PostMethod("/");
		
		postMethod.setRequestBody(new NameValuePair[] {
				new NameValuePair("email", getUsername()),
				new NameValuePair("pass", getPassword())
		});

		response = executeRequest(httpClient, postMethod);
		
		if(containsAll(response, statsLabels)){
			return true;
		}
		
		result = containsAll(response, loginMarkers);
		
		return result;
	}

	public boolean upload(UploadProgressListener progressListener,
			HttpClient httpClient, UploadItem file) throws FileNotFoundException {

		boolean uploaded = false;
		
		httpClient.getHostConfiguration().setHost("upload.shutterstock.com", 80, "http");
		
		Cookie cookies[] = httpClient.getState().getCookies();
		
		String sessionId = null;
		
		// Takes the first cookie named sbsid, compared without regard to case. Without one, the
		// upload is not attempted and false is returned.
		for(int i=0; i< cookies.length; i++){
			boolean sessionIdCookie = cookies[i].getName().equalsIgnoreCase("sbsid");
			
			if(sessionIdCookie){
				sessionId = cookies[i].getValue();
				break;
			}
		}
		
		if(sessionId==null){
			log.error("Can not find session ID cookie for ShutterStock.com upload");
			return false;
		}
		
		FileUploadPart uploadPart = new FileUploadPart(progressListener, "SourceFile_1", file.getFile());
		uploadPart.setContentType("image/pjpeg");
		
		// The session id is sent in two fields, _session_id and session_id, next to the file part.
		Part parts[] = new Part[] {
			new StringPart("type", "alt"),
			new StringPart("_session_id", sessionId),
			new StringPart("session_id", sessionId),
			new StringPart("fromhtmlex", "1"),
			new StringPart("FileCount", "1"),
			uploadPart
		};
		
		PostMethod postMethod2 = new PostMethod("/upload.mhtml");
		
		String response = executeMultipart(httpClient, file, postMethod2, parts);
		
		// Success depends only on the response body passing containsAll with the submitted-photos
		// marker; the HTTP status is not checked.
		uploaded = containsAll(response, uploadMarkers);

		return uploaded;
	}

	public boolean fetchEarnings(SiteStats siteStats) {
		//Not implemented for Shutterstock
		return true;

	}

}
