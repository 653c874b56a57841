/*
 * Drives one stock-photo account over plain HTTP through a shared HttpClient, which keeps the
 * session cookies between requests. loginHttp ends any old session, posts the credentials, judges
 * success from the redirect or the returned page, and then posts the upload-terms agreement.
 * upload sends one JPEG as a multipart form to a separate upload host. fetchEarnings logs in on
 * its own client and scrapes two account pages into a SiteStats. The client's host configuration
 * is shared state, so each method sets the host it needs before sending relative paths.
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

public class BigStockPhotoSite extends UploadSite {

	/**
	 * Created by the first constructor call and then shared by every instance; fetchEarnings
	 * writes its trace lines through it.
	 */
	private static Logger log = null;
	
	public BigStockPhotoSite(String alias) {
		super(alias);
		if (log == null) log = Logger.getLogger(BigStockPhotoSite.class);
	}

	public String getUrl() {
		return "http://www.bigstockphoto.com/?refid=REFERRAL_ID";
	}
	
	/**
	 * A 200 reply to the login post that contains all of these strings shows the login form again,
	 * which means the login failed.
	 */
	private final String[] loginMarkers = 
	{
		"Please&nbsp;login",
		"<input name=login",
	};

	@Override
	public boolean loginHttp(HttpClient httpClient)  
	{
		httpClient.getHostConfiguration().setHost("www.bigstockphoto.com", 80, "http");
		
		// Logs out first so the login post does not start from a session left on this client; the
		// reply is ignored.
		executeRequest(httpClient,new GetMethod("/core.php?logout=1"));

		PostMethod method = new PostMethod("/login/");
		
		method.setRequestBody(
			new NameValuePair[]{ 
				new NameValuePair("login", getUsername()),
				new NameValuePair("password", getPassword()),
				new NameValuePair("account", "1"),
			}
		);

		String response = executeRequest(httpClient,method);
		
		// check for errors
		
		boolean succeeded = true;
		
		Header header;
		
		// A redirect counts as success only if its target contains /core.php?log=1, and a 200
		// counts as failure only if it shows the login form again. Any other status leaves
		// succeeded true. For example, a 302 to /login/ gives false.
		if (method.getStatusCode() == 302 && (header = method.getResponseHeader("Location")) != null)
		{
			 if (header.getValue().indexOf("/core.php?log=1") == -1) succeeded = false;
		}
		else if (method.getStatusCode() == 200 && containsAll(response, loginMarkers))
		{
			succeeded = false;
		}
		
		// accept TOS

		if (succeeded) 
		{
			// This post relies on the session cookie from the login, so it runs only after
			// success. Its reply is ignored, so a refused agreement does not change the returned
			// value.
			method = new PostMethod("/account/uploads/add/");
			
			method.setRequestHeader("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; EmbeddedWB 14.52 from: http://www.bsalsa.com/ EmbeddedWB 14.52; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322)"
			);
			
			method.setRequestHeader("Referer", "http://www.bigstockphoto.com/account/uploads/add/");
			
			method.setRequestBody(
				new NameValuePair[] {
					new NameValuePair("action","upload_agree"),
					new NameValuePair("q1","on"),
					new NameValuePair("q2","on"),
					new NameValuePair("q3","on"),
					new NameValuePair("q4","on"),
					new NameValuePair("q5","on"),
					new NameValuePair("q6","on"),
					new NameValuePair("q7","on"),
					new NameValuePair("q8","on"),
					new NameValuePair("q9","on")
				}
			);
			
			executeRequest(httpClient,method);
		}

		return succeeded;
	}


	public boolean upload(UploadProgressListener listener, HttpClient httpClient, UploadItem upload) throws FileNotFoundException
	{
		// The single file goes into slot 1. Slots 2 to 10 are sent empty below, so the form always
		// carries ten slots.
		FileUploadPart filePart = new FileUploadPart(
			listener, "uf[up][1]", upload.getFile()
		);
		
		filePart.setContentType("image/pjpeg");

		Part[] parts = {
			new StringPart("action","1"),
			new StringPart("continue","edit"),
			new StringPart("uf[1]","1"),
			filePart,
			new StringPart("uf[hint_ext][1]","jpeg"),
			new StringPart("uf[2]","2"),
			new StringPart("uf[up][2]",""),
			new StringPart("uf[hint_ext][2]",""),
			new StringPart("uf[3]","3"),
			new StringPart("uf[up][3]",""),
			new StringPart("uf[hint_ext][3]",""),
			new StringPart("uf[4]","4"),
			new StringPart("uf[up][4]",""),
			new StringPart("uf[hint_ext][4]",""),
			new StringPart("uf[5]","5"),
			new StringPart("uf[up][5]",""),
			new StringPart("uf[hint_ext][5]",""),
			new StringPart("uf[6]","6"),
			new StringPart("uf[up][6]",""),
			new StringPart("uf[hint_ext][6]",""),
			new StringPart("uf[7]","7"),
			new StringPart("uf[up][7]",""),
			new StringPart("uf[hint_ext][7]",""),
			new StringPart("uf[8]","8"),
			new StringPart("uf[up][8]",""),
			new StringPart("uf[hint_ext][8]",""),
			new StringPart("uf[9]","9"),
			new StringPart("uf[up][9]",""),
			new StringPart("uf[hint_ext][9]",""),
			new StringPart("uf[10]","10"),
			new StringPart("uf[up][10]",""),
			new StringPart("uf[hint_ext][10]","")
		};
		
		// Moves the shared client to the upload host. Later relative requests on this client go
		// there too, until a host is set again.
		httpClient.getHostConfiguration().setHost("webupload.bigstockphoto.com",80,"http");
		
		PostMethod method = new PostMethod("/account/uploads/add/");
		
		executeMultipart(httpClient,upload,method,parts);
		
		Header header;
		
		// Success is read only from a Location header that names the maintain page. The status
		// code is not checked, and a reply with no Location header gives false.
		if (
			(header = method.getResponseHeader("Location")) != null && 
			header.getValue().indexOf("/account/uploads/maintain") != -1
		)
		{
			return true;
		}
			
		return false;
	}
	
	public boolean fetchEarnings(SiteStats silo_stats) throws IOException, SiteException
	{
		// Logs in on the client from getHttpClient. A failed login ends the call with a
		// SiteException that names the alias and the host.
		HttpClient httpClient = getHttpClient();
		
		if (!loginHttp(httpClient)) 
			throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + httpClient.getHostConfiguration().getHost() + ") - exiting");

		httpClient.getHostConfiguration().setHost("www.bigstockphoto.com", 80, "http");
		
		// Earnings_Total
		
		String response;
		
		GetMethod method = new GetMethod("/account/commissions/");
		
		response = executeRequest(httpClient, method);
		
		// The value follows the Current Earnings label cell and the number cell's opening tag. The
		// text up to the next closing td is stored as the total earnings, as the page shows it.
		String[] markers2 = new String[] { "<td>Current Earnings:</td>", "<td class=\"number-right\" width=\"100px\">" };
		
		silo_stats.setTotalEarnings(
			extractBetween(response, markers2, "</td>")
		);
		
		if (log.isTraceEnabled()) log.trace("BigStockPhoto Earnings: " + silo_stats.getTotalEarnings()); 
		
		// Num_Images_Total
		
		GetMethod method2 = new GetMethod("/account/uploads/");
		
		executeRequest(httpClient, method2);
		
		response = method2.getResponseBodyAsString();
		
		// The markers are given in page order: the upload summary block, the Approved label, then
		// the cell that holds the count.
		String[] markers = new String[] { "id=UploadSummary", "<label class=major>Approved:</label>", "<td>" };
		
		silo_stats.setApproved(
			extractBetween(response, markers, "</td>")
		);
		
		if (log.isTraceEnabled()) log.trace("BigStockPhoto Num Images: " + silo_stats.getApproved()); 
		
		// Returns true whenever no exception was thrown, whether or not the markers matched.
		return true;
	}
}
