/*
 * Logs in to a stock site by form POST, keeps the PHPSESSID cookie value in a field and sends it
 * again as a hand-set Cookie header on later requests. upload and fetchEarnings both read
 * sessionId, so a login must run on the same instance before upload; fetchEarnings does its own
 * login first. upload posts one image with empty metadata fields and judges success from the
 * response text. fetchEarnings scrapes account figures from the HTML of the account page.
 */
package com.dalrivex.site;

import java.io.FileNotFoundException;

import lombok.SneakyThrows;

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

public class StockxpertSite extends UploadSite {
	private static Logger logger = null;
	/**
	 * Set by loginHttp when it finds a PHPSESSID cookie. It stays null until then, and a later
	 * login that finds no such cookie keeps the old value.
	 */
	private String sessionId = null;
	
	/**
	 * Both strings have to appear in the upload response for the upload to count as successful.
	 */
	private final String[] successMessages = {
		"Upload results", "File uploaded successfully"
	};
	
	public StockxpertSite(String alias) {
		super(alias);
		if (logger == null) {
			logger = Logger.getLogger(StockxpertSite.class);
		}
	}
	
	@Override
	public final String getUrl() {
		return "http://www.stockxpert.com";
	}
	
	@Override
	public final boolean loginHttp(HttpClient c) {
		c.getHostConfiguration().setHost("www.stockxpert.com", 80, "http");
		PostMethod pm = new PostMethod("/user/login");
		pm.setRequestBody(new NameValuePair[] {
				new NameValuePair("login_ref", "Lw=="),
				new NameValuePair("login_name", getUsername()), new NameValuePair("login_pass", getPassword())
				,new NameValuePair("x", "13"), new NameValuePair("y", "11")
		});
		pm.setRequestHeader("Keep-Alive", "300");
		pm.setRequestHeader("Connection", "keep-alive");
		String methodBody = executeRequest(c, pm);

		//retrieve sessionid
		Cookie[] cookies = c.getState().getCookies();
		for (int ii = 0; ii < cookies.length; ii++) {
			if (cookies[ii].getName().equals("PHPSESSID")) {
				sessionId = cookies[ii].getValue();
			}
		}
		//clear all cookies
		c.getState().clearCookies();
		
		Header h;
		// Any Location header on the login response counts as success; the response body is not
		// examined.
		if (((h = pm.getResponseHeader("Location")) != null) && h.getValue() != null) {
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean upload(UploadProgressListener upl, HttpClient c, UploadItem item) throws FileNotFoundException {
		FileUploadPart fup = new FileUploadPart(upl, "image0", item.getFile());
		fup.setContentType("image/jpeg");
		fup.setContentType("image/jpeg");
		
		// Title, description and keywords are sent empty with read_iptc set to 1. MAX_FILE_SIZE is
		// 16777216 bytes, i.e. 16 MiB.
		Part[] parts = new Part[] {
				new StringPart("posted", "1"),
				new StringPart("f", "upload_images_check"),
				new StringPart("MAX_FILE_SIZE", "16777216"),
				new StringPart("type", "0"),
				new StringPart("media_title", ""),
				new StringPart("media_description", ""),
				new StringPart("media_keywords", ""),
				new StringPart("category1", "0"),
				new StringPart("category1", "0"),
				new StringPart("category1", "0"),
				new StringPart("read_iptc", "1"),
				fup,
				new StringPart("image1", ""),
				new StringPart("image2", ""),
				new StringPart("image3", ""),
				new StringPart("image4", ""),
				new StringPart("media_folder_id", "0"),
				new StringPart("numbering_from", "1"),
				new StringPart("x", "22"),
				new StringPart("y", "8")
		};
		PostMethod pm = new PostMethod("/my_images/upload/0");
		// The session cookie is set by hand because loginHttp cleared the client's cookie store.
		pm.setRequestHeader("Cookie", "PHPSESSID=" + sessionId);
		pm.setRequestHeader("Keep-Alive", "300");
		pm.setRequestHeader("Connection", "keep-alive");
		String methodBody = executeMultipart(c, item, pm, parts);
		
		return containsAll(methodBody, successMessages);
	}
	
	@Override
	@SneakyThrows
	public final boolean fetchEarnings(SiteStats siteStats) {
		// Logs in again on every call to refresh sessionId. A failed login throws SiteException,
		// which SneakyThrows lets through without a throws clause.
		if (!loginHttp(getHttpClient())) {
			throw new SiteException(getAlias(), getSiteId(), getUsername(),
					"Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
		}
		HttpClient c = getHttpClient();
		c.getHostConfiguration().setHost("www.stockxpert.com", 80, "http");
		
		GetMethod method = new GetMethod("/my_account");
		method.setRequestHeader("Cookie", "PHPSESSID=" + sessionId);
		method.setRequestHeader("Keep-Alive", "300");
		method.setRequestHeader("Connection", "keep-alive");
		
		
		String body = executeRequest(c, method);
		
		// The monthly earnings lookup below uses the same markers plus one more right-aligned cell
		// marker than this monthly downloads lookup.
		String downloads = extractBetween(body, new String[]{"<strong>Artist earnings</strong>", "<td class=\"l\">", "<a href=\"http://www.stockxpert.com/balance\">", "<td class=\"l\" align=\"right\">"}, "</td>");
		// Spaces, tabs and line breaks are stripped, so " 12\n" is stored as "12"; other
		// characters such as currency signs are kept.
		downloads = downloads.replaceAll("[ \n\r\t]", "");
		
		siteStats.setThisMonthDownloads(downloads);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Stockxpert Last Month Downloads: " + siteStats.getThisMonthDownloads());
		}
		
		String earnings = extractBetween(body, new String[]{"<strong>Artist earnings</strong>", "<td class=\"l\">", "<a href=\"http://www.stockxpert.com/balance\">", "<td class=\"l\" align=\"right\">", "<td class=\"l\" align=\"right\">"}, "</td>");
		earnings = earnings.replaceAll("[ \n\r\t]", "");
		
		siteStats.setThisMonthEarnings(earnings);
		if (logger.isTraceEnabled()) {
			logger.trace("Stockxpert Last Month Earnings: " + siteStats.getThisMonthEarnings());
		}
		
		// The totals are found with markers that start at "Artist earnings" and "Total". Again,
		// the earnings lookup adds one more right-aligned cell marker than the downloads lookup.
		downloads = extractBetween(body, new String[]{"Artist earnings", "Total", "<td class=\"l\" align=\"right\">"}, "</td>");
		downloads = downloads.replaceAll("[ \n\r\t]", "");
		
		siteStats.setTotalDownloads(downloads);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Stockxpert Total Downloads: " + siteStats.getTotalDownloads());
		}
		
		earnings = extractBetween(body, new String[]{"Artist earnings", "Total", "<td class=\"l\" align=\"right\">", "<td class=\"l\" align=\"right\">"}, "</td>");
		earnings = earnings.replaceAll("[ \n\r\t]", "");
		
		siteStats.setTotalEarnings(earnings);
		if (logger.isTraceEnabled()) {
			logger.trace("Stockxpert Earnings: " + siteStats.getTotalEarnings());
		}
		
		// The approved count is the cell after "Online" under "Image stats", stored as text after
		// the whitespace is removed.
		String uploads = extractBetween(body, new String[]{"Image stats", "Online", "<td class=\"l\" align=\"right\">"}, "</td>");
		uploads = uploads.replaceAll("[ \n\r\t]", "");
		siteStats.setApproved(uploads);
		
		if (logger.isTraceEnabled()) {
			logger.trace("Stockxpert Uploads: " + siteStats.getApproved());
		}
		return true;
	}
}
