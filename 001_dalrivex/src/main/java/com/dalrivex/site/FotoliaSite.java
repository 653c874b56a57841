/*
 * Logs into a stock-photo site over HTTP, uploads one image per call and scrapes account
 * statistics from its member pages. upload sends no credentials itself, so it depends on the state
 * the HttpClient holds after loginHttp has succeeded; fetchEarnings calls loginHttp on its own.
 * upload sends the file as a multipart form and, when the UploadDirectlyToApporvalQueue preference
 * is set, follows the returned Location with a second form carrying title, description and
 * keywords read from the image. fetchEarnings posts two statistics queries for the current month
 * and copies values cut out of the HTML into the SiteStats it is given.
 */
package com.dalrivex.site;

import lombok.SneakyThrows;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;

public class FotoliaSite extends UploadSite {

	/**
	 * Each row is the marker sequence passed to extractBetween, with </td> as the end marker:
	 * selected files, sold files, then credits. fetchEarnings reads the rows by a running index,
	 * so their order must match the order of its calls.
	 */
	private static String STAT_PATTERNS[][] = new String[][] {
		{"<h3>Statistics", "<th>Selected files</th>", "<td>"},
		{"<h3>Statistics", "<th>Sold files</th>", "<td>"},
		{"<h3>My information</h3>", "<th>Credits</th>", "<td>"}
	};
	
	private static final Logger log = Logger.getLogger(FotoliaSite.class);
	
	public FotoliaSite(String alias) {
		super(alias);
	}
	
	public String getUrl() {
		return "http://www.fotolia.com/partner/149744";
	}
	
	/**
	 * Posts the credentials to the login form over HTTPS on port 443. Redirects are not followed,
	 * so a successful login shows up as a 302 status; any other status returns false.
	 */
	@Override
	public boolean loginHttp(HttpClient httpClient) {
			httpClient.getHostConfiguration().setHost("www.fotolia.com", 443, "https");
			
			PostMethod postMethod;
			postMethod = new PostMethod("/Member/Login");
			postMethod.setFollowRedirects(false);
			
			postMethod.setRequestBody(new NameValuePair[] {
				new NameValuePair("login", getUsername()),
				new NameValuePair("login_referer", "http://www.uploadhub.example"),
				new NameValuePair("password", getPassword()),
				new NameValuePair("signin", "1"),
				new NameValuePair("signin_image.x", "4"),
				new NameValuePair("signin_image.y", "8")
			});
			
			executeRequest(httpClient, postMethod);
			
			if(postMethod.getStatusCode() == 302) {
				return true;
				
			}
			
			return false;
	}


	@SneakyThrows
	public boolean upload(UploadProgressListener progressListener,
			HttpClient httpClient, UploadItem file) {
		
		httpClient.getHostConfiguration().setHost("download.fotolia.com", 80, "http");
		
		FileUploadPart imageUploadPart = new FileUploadPart(progressListener, "file_0", file.getFile());
		imageUploadPart.setContentType("image/pjpeg");
			
		Part parts[] = new Part[] {
				new StringPart("condition_1", "1"),
				new StringPart("condition_2", "1"),
				new StringPart("condition_3", "1"),
				new StringPart("condition_4", "1"),
				new StringPart("posted", ""),
				new StringPart("APC_UPLOAD_PROGRESS", "46bc063fcea5d"),
				new StringPart("file_1", ""),
				imageUploadPart,
				new StringPart("upload", "Upload file(s)")
		};
			
		PostMethod finalPostMethod = new PostMethod("/Member/UploadContent");
		PostMethod postMethod;
		// The Location header is read from finalPostMethod afterwards, so it must be the same
		// object that executeMultipart sent.
		executeMultipart(httpClient, file, finalPostMethod, parts);
		postMethod = finalPostMethod;
		
		String httpReferer = "http://us.fotolia.com/Member/IndexContent/";
		boolean uploaded = false;
		
		Header postLocation = postMethod.getResponseHeader("Location");
		
		if (postLocation != null && postLocation.getValue().indexOf(httpReferer) != -1) {
			uploaded = true;
		}
		
		if(!uploaded){
			return false;
		}

		final String direct_upload = DbProperties.get("Preferences.Fotolia.UploadDirectlyToApporvalQueue");
		if (direct_upload != null && !direct_upload.equals("0"))
		{
			String MetadataUrl = "http://us.fotolia.com";
			httpClient.getHostConfiguration().setHost("us.fotolia.com", 80, "http");

			String location = postLocation.getValue();
			
			// Removes as many leading characters as MetadataUrl has, so the path is right only
			// when Location starts with that prefix: MetadataUrl followed by
			// /Member/IndexContent/123 gives /Member/IndexContent/123.
			String path = location.substring(MetadataUrl.length());

			// Title, description and keywords come from the metadata stored in the image file
			// itself.
			ImageFile imageFile = ImageFile.fromFile(file.getFile());
			String name = imageFile.getTitle();
			String description = imageFile.getDescription();
			List keywords = imageFile.getKeywordList();
			// Sized exactly: five leading fields, one per keyword and eighteen trailing fields.
			// With 3 keywords, the keywords fill slots 5 to 7, i becomes 8 after the += 5, the
			// seventeen post-incremented fields take 8 to 24, and submit lands at 25, the last
			// slot of a 26-element array.
			Part[] paramsMeta = new Part[23 + keywords.size()];
			paramsMeta[0] = new StringPart("given_name", name);
			paramsMeta[1] = new StringPart("description", description);
			paramsMeta[2] = new StringPart("country_id", "840");
			paramsMeta[3] = new StringPart("language_id", "2");
			paramsMeta[4] = new StringPart("content_type_id", "1");
			
			int i = 0;
			for (i = 0; i < keywords.size(); i++) {
				paramsMeta[5 + i] = new StringPart("keyword_originals[]", (String)keywords.get(i));
			}
			
			// After the loop i equals the keyword count, so adding 5 points at the first slot
			// after the keywords; with no keywords it points at slot 5.
			i += 5;
			paramsMeta[(i++)] = new StringPart("last_representative_category", "none");
			paramsMeta[(i++)] = new StringPart("representative_category_id", "1003001");
			paramsMeta[(i++)] = new StringPart("representative_category_tree_id", "14");
			paramsMeta[(i++)] = new StringPart("last_conceptual_category", "[700,701,706]");
			paramsMeta[(i++)] = new StringPart("conceptual_category_id", "30005020");
			paramsMeta[(i++)] = new StringPart("conceptual_category_tree_id", "706");
			paramsMeta[(i++)] = new StringPart("existing_release_id", "");
			paramsMeta[(i++)] = new StringPart("is_exclusive", "0");
			paramsMeta[(i++)] = new StringPart("extended_license", "0");
			paramsMeta[(i++)] = new StringPart("available_for_free", "0");
			paramsMeta[(i++)] = new StringPart("prices[1]", "1");
			paramsMeta[(i++)] = new StringPart("license_revenue[S]", "0.33");
			paramsMeta[(i++)] = new StringPart("license_revenue[M]", "0.33");
			paramsMeta[(i++)] = new StringPart("license_revenue[L]", "0.33");
			paramsMeta[(i++)] = new StringPart("license_revenue[XL]", "0.33");
			paramsMeta[(i++)] = new StringPart("license_revenue[X]", "0");
			paramsMeta[(i++)] = new StringPart("accept_contract", "1");
			paramsMeta[i] = new StringPart("submit", "Submit and finish");

			PostMethod postMethodX = new PostMethod(path);
			executeMultipart(httpClient, file, postMethodX, paramsMeta);
			postMethod = postMethodX;
			
			// The metadata step succeeds only on a 302 whose Location contains /Member/MyContents;
			// a missing header or any other target returns false.
			if (postMethod.getStatusCode() != 302) {
				return false;
			}

			postLocation = postMethod.getResponseHeader("Location");
			if ((postLocation == null || postLocation.getValue().indexOf("/Member/MyContents") == -1)) {
				return false;
			}

		}

		return true;
	}


	/**
	 * Throws SiteException when login fails, so statistics are never requested without a session.
	 * Both queries cover the first day of the current month through today.
	 */
	public boolean fetchEarnings(SiteStats siteStats) throws SiteException {
		if(!loginHttp(getHttpClient())){
			throw new SiteException(getAlias(), getSiteId(), getUsername(), "Can not login into site " + getAlias() + " (" + getHttpClient().getHostConfiguration().getHost() + ") - exiting");
		}

		getHttpClient().getHostConfiguration().setHost("us.fotolia.com", 80, "http");
		PostMethod postMethod;
		postMethod = new PostMethod("/Member/Statistics");
		postMethod.setFollowRedirects(false);
		
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date(System.currentTimeMillis()));	
		// Calendar.MONTH is zero-based, hence the +1: in March it gives 2 and the form gets 3.
		int month = cd.get(Calendar.MONTH) + 1;
		int year = cd.get(Calendar.YEAR);
		int day = cd.get(Calendar.DATE);
		postMethod.setRequestBody(new NameValuePair[]{
				new NameValuePair("date_type", "period"),
				new NameValuePair("start_day", "1"),
				new NameValuePair("start_month", Integer.toString(month)),
				new NameValuePair("start_year", Integer.toString(year)),
				new NameValuePair("displayed_period", "month"),
				new NameValuePair("type_of_stats", "member_downloaded_photos"),
				new NameValuePair("showStats", "Display statistics"),
				new NameValuePair("end_day", Integer.toString(day)),
				new NameValuePair("end_month", Integer.toString(month)),
				new NameValuePair("end_year", Integer.toString(year)),
				new NameValuePair("easy_date_periods", "one_month")
				});
		
		String response = executeRequest(getHttpClient(), postMethod);
		
		// pattern advances after each use, walking STAT_PATTERNS in row order.
		int pattern = 0;
		siteStats.setApproved(extractBetween(response, STAT_PATTERNS[pattern++], "</td>"));
		if(log.isTraceEnabled()) {
			log.trace("Fotolia Uploads: " + siteStats.getApproved());
		}
		
		String dw = extractBetween(response, STAT_PATTERNS[pattern++], "</td>");
		// A missing or empty download count becomes 0; the approved value above gets no such
		// default.
		if(dw == null || dw.equals("")){
			dw = "0";
		}
		siteStats.setTotalDownloads(dw);
		if(log.isTraceEnabled()) {
			log.trace("Fotolia Total Downloads: " + siteStats.getTotalDownloads());
		}
		
		String earnings = extractBetween(response, STAT_PATTERNS[pattern++], "</td>");
		if (earnings==null) {
			earnings = "0";
		}
		
		// Credits are parsed as a float and written with at most two decimals, e.g. 3.456 becomes
		// 3.46 and 7.0 becomes 7; text that is not a number makes Float.parseFloat throw
		// NumberFormatException.
		DecimalFormat dFormat =  new DecimalFormat( "######.##" );
		String fotoliaEarnings = dFormat.format( Float.parseFloat( earnings ) ).toString();
		
		siteStats.setTotalEarnings(fotoliaEarnings);
		if(log.isTraceEnabled()) {
			log.trace("Fotolia Earnings: " + siteStats.getTotalEarnings());
		}
		
		// dowloads this month
		String[] tag = new String [] {"<tr class=\"total\"><td>Total</td>", "<td>"};
		// The Total row of the downloads table gives this month's downloads; the same markers are
		// reused on the second response.
		dw = extractBetween(response, tag, "</td>");
		if (dw==null) {
			dw = "0";
		}
		siteStats.setThisMonthDownloads(dw);
		if(log.isTraceEnabled()) {
			log.trace("Fotolia Dowloads This Month: " + siteStats.getThisMonthDownloads());
		}
		
		// earnings this month
		postMethod = new PostMethod("/Member/Statistics");
		// A new PostMethod is built for the second query, which differs only in type_of_stats,
		// asking for earned credits instead of downloaded photos.
		postMethod.setFollowRedirects(false);
		
		postMethod.setRequestBody(new NameValuePair[]{
				new NameValuePair("date_type", "period"),
				new NameValuePair("start_day", "1"),
				new NameValuePair("start_month", Integer.toString(month)),
				new NameValuePair("start_year", Integer.toString(year)),
				new NameValuePair("displayed_period", "month"),
				new NameValuePair("type_of_stats", "member_earned_credits"),
				new NameValuePair("showStats", "Display statistics"),
				new NameValuePair("end_day", Integer.toString(day)),
				new NameValuePair("end_month", Integer.toString(month)),
				new NameValuePair("end_year", Integer.toString(year)),
				new NameValuePair("easy_date_periods", "one_month")
			});
		response = executeRequest(getHttpClient(), postMethod);
		
		// The earned-credits total is read from the same Total row; a miss becomes 0, and the
		// value gets the same two-decimal formatting.
		earnings =  extractBetween(response, tag, "</td>");
		if (earnings==null) {
			earnings = "0";
		}
		
		dFormat =  new DecimalFormat( "######.##" );
		fotoliaEarnings = dFormat.format( Float.parseFloat( earnings ) ).toString();
		siteStats.setThisMonthEarnings(fotoliaEarnings);
		if(log.isTraceEnabled()) {
			log.trace("Fotolia Earnings This Month: " + siteStats.getThisMonthEarnings());
		}
		
		return true;
	}

}
