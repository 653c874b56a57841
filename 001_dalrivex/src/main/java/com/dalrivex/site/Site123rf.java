/*
 * Automates one account on a stock-photo site. loginHttp posts the credentials and trusts a
 * logindone cookie. upload sends one JPEG to a submit host and looks for a success message.
 * fetchEarnings logs in and scrapes a commission table and a profile page into a SiteStats. The
 * monthly figures come from the row whose link names the current year and month, reached by
 * stepping across its cells, so they depend on the table keeping its column order. Each method
 * sets the host it needs on the shared client before relative requests.
 */
package com.dalrivex.site;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.UploadItem;

	public class Site123rf extends UploadSite {

	private static Logger log = null;
	
	public Site123rf(String alias) {
		super(alias);
		if (log == null) log = Logger.getLogger(Site123rf.class);
	}

	public String getUrl() {
		return "http://www.123rf.com/src_exampleuser";
	}

	/**
	 * If this text appears in the upload reply, the upload succeeded.
	 */
	private final String[] successMarkers = 
	{
		"Upload Successful!",
	};

	@Override
	public boolean loginHttp(HttpClient httpClient)  
	{
		// This call uses the two-argument setHost with no protocol, unlike the three-argument
		// calls in fetchEarnings.
		httpClient.getHostConfiguration().setHost("www.123rf.com", 80);
		
		PostMethod method = new PostMethod("/logindone.php");
		
		method.setRequestBody(
			new NameValuePair[]{ 
				new NameValuePair("password", getPassword()),
				new NameValuePair("uid", this.getUsername()),
				new NameValuePair("dm",""),
				new NameValuePair("goback","http://www.123rf.com/")
			}
		);
		
		executeRequest(httpClient, method);
		
		Header header;
		Cookie cookie;
		
		// Only a redirect to the exact error URL, ignoring case, fails early. Every other outcome
		// is decided by the cookie.
		if (method.getStatusCode() == 302 && (header = method.getResponseHeader("Location")) != null)
		{
			if (header.getValue().equalsIgnoreCase("http://www.123rf.com/login.php?error=1&redirect="))
			{
				return false;
			}
		}
		
		// The login holds only when a logindone cookie exists and its value is yes. A missing
		// cookie gives false rather than an exception.
		return (cookie = getCookie("logindone")) != null && cookie.getValue().equals("yes");
	}

	public boolean upload(UploadProgressListener listener, HttpClient httpClient, UploadItem upload) throws FileNotFoundException
	{
		httpClient.getHostConfiguration().setHost("submit.123rf.com",80);
		
		PostMethod method = new PostMethod("/image_submitted.php");
		
		// Sends Expect: 100-continue, so the server can answer before the file body is streamed.
		method.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
		
		FileUploadPart filePart = new FileUploadPart(
			listener, "file[]", upload.getFile()
		);
		
		filePart.setContentType("image/pjpeg");

		// numUp is set to 1 to match the single file part, which goes in the array-style field
		// file[].
		Part[] parts = {
			new StringPart("numUp","1"),
			filePart
		};
		
		return containsAll(
			executeMultipart(httpClient, upload, method, parts),
			successMarkers
		);
	}
	
	public boolean fetchEarnings(SiteStats silo_stats) throws SiteException
	{
		HttpClient httpClient = getHttpClient();
		
		if (!loginHttp(httpClient)) 
			throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + httpClient.getHostConfiguration().getHost() + ") - exiting");
		
		httpClient.getHostConfiguration().setHost("www.123rf.com",80,"http");
		
		GetMethod method = new GetMethod("/submit/commission.php");
		
		String response = executeRequest(httpClient,method);
		
		// The total sits inside a totalreceived element after the Earnings Balance label. A dollar
		// sign is put in front of the extracted text.
		String[] markers = new String[]{ "Earnings Balance", "<totalreceived>" };
		
		silo_stats.setTotalEarnings(
			'$' + extractBetween(response,markers,"</totalreceived>")
		);
		
		if (log.isTraceEnabled()) log.trace("123rf Earnings: " + silo_stats.getTotalEarnings()); 

		// Thismonth_Earnings
		Calendar calendar=new GregorianCalendar();
		String currentMonth;
		String currentYear=Integer.toString(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from zero, so one is added and a single digit is padded. For
		// example, MONTH 2 becomes 3 and then 03, matching the mth=YEAR-03 link of that month's
		// row.
		currentMonth=Integer.toString(calendar.get(Calendar.MONTH)+1);
		if( currentMonth.length()==1) currentMonth="0"+currentMonth;
		// The markers start at the current month's row link, and each of the 19 repeated cell
		// markers moves one column further along. The text up to the next </td> is this month's
		// earnings. markers3 stops after 15 cells, at the downloads column.
		String[] markers2 = new String[]{ "<a href='/submit/commission_daily.php?mth="+currentYear+"-"+currentMonth+"'>",
				  						  "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>",
				                          "<td align='center' class='tabl'>" };
		
		silo_stats.setThisMonthEarnings(
			'$' + extractBetween(response,markers2,"</td>")
		);

		String[] markers3 = new String[]{ "<a href='/submit/commission_daily.php?mth="+currentYear+"-"+currentMonth+"'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					                      "<td align='center' class='tabl'>",
					 					  "<td align='center' class='tabl'>" };
		
		silo_stats.setThisMonthDownloads(
			extractBetween(response,markers3,"</td>")
		);

		// Downloads_Total

		String[] markers4 = new String[]{ "class='tabl'><b>Total</b></td>",
										   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		                                   "<td align='center' class='tabl'",
		 								   "<b>" };
		
		silo_stats.setTotalDownloads(
			extractBetween(response,markers4,"</b>")
		);

		// Num_Images_Total
		
		GetMethod method2 = new GetMethod("http://www.123rf.com/profile_" + this.getUsername());
		
		// The image count follows the Total images label and a colon, and ends at the next closing
		// div.
		String[] markers5 = new String[]{ "Total images</div>" , ">: "  };
		
		String response2 = executeRequest(httpClient, method2);
		
		silo_stats.setApproved(
			extractBetween(response2, markers5, "</div>")
		);
		
		if (log.isTraceEnabled()) log.trace("123rf Downloads Num Images: " + silo_stats.getApproved()); 
		
		// Returns true whenever no exception was thrown.
		return true;
	}
}
