/*
 * Automates one account on a stock-photo site. loginHttp gets a cookie, posts the credentials, and
 * decides the result from error markers, the redirect target and finally a user cookie. upload
 * posts one JPEG as a multipart form and checks the page that comes back. fetchEarnings logs in
 * and reads five figures from the user's info page into a SiteStats. loginHttp and fetchEarnings
 * set the host, but upload does not, so upload relies on a client whose host was already set.
 */
package com.dalrivex.site;

import java.io.FileNotFoundException;
import java.io.IOException;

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

public class DreamsTimeSite extends UploadSite
{
	// get their value from the login HTML response
	private final String[] loginErrorMarkers = 
	{
		"<form name=\"loginfrmx\" method=\"POST\" action=\"http://www.dreamstime.com/index.php\"",
	};

	// upload markers

	private final String[] uploadMarkers = 
	{
		"<form enctype=\"multipart/form-data\" action=\"uploadfile2.php\" method=\"POST\" name=\"uploadfrm1\"",
		"<input class=\"input\" type=\"hidden\" name=\"imageid\" value=",
	};

	private static Logger log = null;
	
	public DreamsTimeSite(String alias) {
		super(alias);
		if (log == null) log = Logger.getLogger(DreamsTimeSite.class);
	}

	public String getUrl() {
		return "http://www.dreamstime.com/res000000";
	}
	
	@Override
	public boolean loginHttp(HttpClient httpClient)  
	{
		// set the site's host
		
		httpClient.getHostConfiguration().setHost("www.dreamstime.com", 80, "http");
		
		// any page to acquire a cookie
		
		executeRequest(httpClient,new GetMethod("/login.php"));

		// The credentials are sent together with chk_remember, do_action and fixed x and y values.
		PostMethod method = new PostMethod("/index.php");
		
		method.setRequestBody(
			new NameValuePair[]{ 
				new NameValuePair("chk_remember", "1"),
				new NameValuePair("do_action", "log_into_system"),
				new NameValuePair("uname", getUsername()),
				new NameValuePair("pass", getPassword()),
				new NameValuePair("x", "60"),
				new NameValuePair("y", "10")
			}
		);

		// send the login request with supplied credentials

		String resp_body = executeRequest(httpClient,method);

		// look for success or failure

		Header header;

		// The checks run in order: first a 200 that shows the login form again, then a redirect to
		// the error page, matched whole and ignoring case. Any other redirect or status falls
		// through to the cookie test, so a 302 elsewhere still fails if the user cookie is
		// missing.
		if (method.getStatusCode() == 200 && containsAll(resp_body,loginErrorMarkers))
		{
			return false;
		}
		else if (method.getStatusCode() == 302 && (header = method.getResponseHeader("Location")) != null)
		{
			if (header.getValue().equalsIgnoreCase("http://www.dreamstime.com/login.php?mode=error"))
			{
				return false; // login error
			}
		}

		// logged in when the site has set its user cookie

		return hasCookie("dreamstime_user");
	}
	
	public boolean upload(UploadProgressListener listener, HttpClient httpClient, UploadItem upload) throws FileNotFoundException
	{
		FileUploadPart filePart = new FileUploadPart(
			listener, "up_image", upload.getFile()
		);
		
		filePart.setContentType("image/pjpeg");

		// Every field value here is fixed except the file part itself.
		Part[] parts = {
			new StringPart("MAX_FILE_SIZE","50000000"),
			new StringPart("UPLOAD_IDENTIFIER",""),
			new StringPart("do_action","add"),
			new StringPart("rsimageid",""),
			filePart,
			new StringPart("x","73"),
			new StringPart("y","10")
		};
		
		// The path is relative and no host is set in this method, so the request goes to whatever
		// host the client holds, normally the one set by loginHttp.
		PostMethod method = new PostMethod("/uploadfile2.php");
		
		String response = executeMultipart(httpClient,upload,method,parts);
		
		// Success means the reply holds the follow-up form with an imageid field, with both upload
		// markers found. Any other page gives false.
		return containsAll(response,uploadMarkers);
	}
	
	public boolean fetchEarnings(SiteStats silo_stats) throws IOException, SiteException
	{
		HttpClient httpClient = getHttpClient();
		
		if (!loginHttp(httpClient)) 
			throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + httpClient.getHostConfiguration().getHost() + ") - exiting");
		
		httpClient.getHostConfiguration().setHost("www.dreamstime.com", 80, "http");
		
		// The path is built from the username; for example, username abc gives /abc_info. Every
		// figure below is taken from this one response.
		GetMethod method = new GetMethod("/" + getUsername() + "_info");
		
		executeRequest(httpClient,method);
		
		String response = method.getResponseBodyAsString();
				
		// Earnings_Balance
		
		String[] markers4 = new String[] { "Earnings balance:", "earnings\">" };
		
		silo_stats.setThisMonthEarnings(
			extractBetween(response, markers4, "</a>")
		);
		
		if (log.isTraceEnabled()) log.trace("DreamsTime Earnings Last Month: " + silo_stats.getThisMonthEarnings()); 
		
		// Total_Downloads
		
		String[] markers3 = new String[] { "Total sales:", "<td>" };
		
		silo_stats.setTotalDownloads(
			extractBetween(response, markers3, "</td>")
		);
		
		if (log.isTraceEnabled()) log.trace("DreamsTime Total Downloads: " + silo_stats.getTotalDownloads()); 
		
		// Earnings_Total
		
		String[] markers2 = new String[] { "Total revenue:", "><strong>" };
		
		silo_stats.setTotalEarnings(
			extractBetween(response, markers2, "</strong>")
		);
				
		if (log.isTraceEnabled()) log.trace("DreamsTime Earnings: " + silo_stats.getTotalEarnings()); 
		
		// Downloads_Last_Month
		
		String[] markers1 = new String[] { "Downloads:", "><strong>" };
		
		silo_stats.setThisMonthDownloads(
			extractBetween(response, markers1, "</strong>")
		);
		
		if (log.isTraceEnabled()) log.trace("DreamsTime Last Month Downloads: " + silo_stats.getThisMonthDownloads());
		
		// Num_Images_Total
		
		String[] markers = new String[] { "Uploads:", "/uploads\">" };
		
		silo_stats.setApproved(
			extractBetween(response, markers, "</a>")
		);
		
		if (log.isTraceEnabled()) log.trace("DreamsTime Uploads: " + silo_stats.getApproved()); 
		
		// Returns true whenever no exception was thrown, even if some markers did not match.
		return true;
	}
}
