/*
 * Drives a stock photo site's web forms through Commons HttpClient. loginHttp walks the home page,
 * the login page and the token-bearing login form to get a session cookie. upload then posts the
 * image, a questionnaire, a tag lookup and a final metadata form. fetchEarnings reads account
 * figures from an XML web service. All requests share one client's cookie state and host
 * configuration, so each step sets the host before using a relative path, and upload relies on
 * cookies that loginHttp left on the same client.
 */
package com.dalrivex.site;

import java.net.URLEncoder;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.ParameterParser;
import org.apache.log4j.Logger;

import com.dalrivex.database.SiteStats;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;

public class IStockPhotoSite extends UploadSite {
	/**
	 * Shared by all instances and assigned by the first constructor call, so it stays null until
	 * an instance has been created.
	 */
	private static Logger logger = null;
	
	/**
	 * upload reports success only if its final response body contains every string in this array,
	 * as checked by containsAll.
	 */
	private final String[] successMessages =
	{
		"Your upload was successful"
	};
	
	public IStockPhotoSite(String alias) {
		super(alias);
		if (logger == null) {
			logger = Logger.getLogger(IStockPhotoSite.class);
		}
	}
	
	@Override
	public final String getUrl() {
		return "http://www.istockphoto.com/?refnum=sampleuser";
	}
	
	@Override
	public final boolean loginHttp(HttpClient c) {
		
		// Requesting the public home page first lets the site set its initial cookies in the
		// client's state before the secure login pages are requested.
		c.getHostConfiguration().setHost("www.istockphoto.com", 80, "http");
		GetMethod gm = new GetMethod("/index.php");
		gm.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322; .NET CLR 3.0.04506.648)");
		executeRequest(c, gm);
		
		// Relative paths on this client now go to the HTTPS host on port 443 until the host is set
		// again.
		c.getHostConfiguration().setHost("secure.istockphoto.com", 443, "https");
		gm = new GetMethod("/istock_login.php");
		gm.setRequestHeader("Referer", "http://www.istockphoto.com/index.php");
		gm.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322; .NET CLR 3.0.04506.648)");
		String gmBody = executeRequest(c, gm);
		/*
		 * #HttpOnly_.istockphoto.com	TRUE	/	FALSE	0	quickSignupFunction
		 * #HttpOnly_.istockphoto.com	TRUE	/	FALSE	0	quickSignupSize
		 */
		Cookie cookie = new Cookie(".istockphoto.com", "quickSignupFunction", "", "/", null, false);
		// Two empty-valued, non-secure cookies for the whole domain are put into the client's
		// state, so they are sent with the login form request that follows.
		c.getState().addCookie(cookie);
		
		cookie = new Cookie(".istockphoto.com", "quickSignupSize", "", "/", null, false);
		c.getState().addCookie(cookie);
		
		gm = new GetMethod("/login");
		gm.setRequestHeader("Referer", "https://secure.istockphoto.com/istock_login.php");
		gm.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322; .NET CLR 3.0.04506.648)");
		gmBody = executeRequest(c, gm);
		// The hidden loginFormtoken value is cut from the form HTML, from the input prefix up to
		// the next quote. The POST below has to send it back, so a missing token ends the login
		// with false.
		String formValue = extractBetweenWithCase(gmBody, new String[] {"input type=\"hidden\" name=\"loginFormtoken\" value=\""}, "\"", false);
		if (logger.isDebugEnabled()) {
			logger.debug("formValue="+formValue);
		}
		if (formValue == null) {
			return false;
		}

		PostMethod pm = new PostMethod("/login");
		pm.setRequestHeader("Referer", "https://secure.istockphoto.com/login");
		pm.setRequestHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1; Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1) ; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 1.1.4322; .NET CLR 3.0.04506.648)");
		pm.setRequestBody(new NameValuePair[] {
				new NameValuePair("loginFormtoken", formValue), 
				new NameValuePair("loginName", getUsername()), new NameValuePair("password", getPassword()), 
				new NameValuePair("submit", "Login")
		});
		// The body of the login POST is not examined; success is judged afterwards from cookies
		// and from this method's Location header.
		gmBody = executeRequest(c, pm);
		
		// Requesting the plain HTTP home page after the POST gives the site a chance to set
		// MemberHash in the client state, which getCookie then reads.
		c.getHostConfiguration().setHost("www.istockphoto.com", 80, "http");
		gm = new GetMethod("/index.php");
		gmBody = executeRequest(c, gm);
		
		Cookie cm;
		// A MemberHash cookie with any value other than "0" counts as logged in; for example,
		// MemberHash=0 falls through to the redirect check.
		if ((cm = getCookie("MemberHash")) != null && !cm.getValue().equals("0")) {
			return true;
		}
		
		Header h;
		// Otherwise the login counts only if the POST redirected to the home page and a MemberHash
		// cookie exists, whatever its value.
		if (((h = pm.getResponseHeader("Location")) != null) &&
				h.getValue().equalsIgnoreCase("http://www.istockphoto.com/index.php"))
		{
			return hasCookie("MemberHash");
		}
		return false;
	}

	
	@Override
	@SneakyThrows
	public final boolean upload(UploadProgressListener upl, HttpClient c, UploadItem item) {
		// The file goes to the uploads host first; the later forms go to the main host and refer
		// to the file only through the fileID parsed from the redirect.
		c.getHostConfiguration().setHost("uploads.istockphoto.com", 80, "http");
		
		FileUploadPart fup = new FileUploadPart(upl, "large", item.getFile());
		fup.setContentType("image/pjpeg");
		
		// MAX_FILE_SIZE is 41943040 bytes, which is 40 × 1024 × 1024, i.e. 40 MiB.
		Part[] parts = new Part[] {
				new StringPart("FormName", "form2"),
				new StringPart("MAX_FILE_SIZE", "41943040"),
				new StringPart("filetypeID", "1"),
				new StringPart("SourceHost", "www.istockphoto.com"), 
				fup
		};
		PostMethod pm = new PostMethod("/file_upload.php?FormName=form1&filetypeID=1");
		String pmBody = executeMultipart(c, item, pm, parts);
		
		// Without a Location header there is no fileID to carry into the later forms, so the
		// upload stops here.
		Header location = pm.getResponseHeader("location");
		if (location == null) {
			logger.error("File [" + item.getFile().getPath() + "]: upload response contains no redirect location");
			pm.releaseConnection();
			return false;
		}
		// The GetMethod is built from the redirect target only to split off its query string for
		// parsing; it is never executed.
		GetMethod gm = new GetMethod(location.getValue());
		pm.releaseConnection();
		
		//fileID=7117383&RejectedFileID=0
		List<NameValuePair> ll = new ParameterParser().parse(gm.getQueryString(), '&');
		String fileID = null, rejectedFileID = null;
		
		// Parameter names match case-insensitively, and a later duplicate overwrites an earlier
		// value.
		for (NameValuePair nvp : ll) {
			if (nvp.getName().equalsIgnoreCase("fileID")) {
				fileID = nvp.getValue();
			}
			if (nvp.getName().equalsIgnoreCase("RejectedFileID")) {
				rejectedFileID = nvp.getValue();
			}
			
		}
		// Only a RejectedFileID of exactly "0" means accepted. A missing parameter is treated as a
		// rejection too, so fileID=42&RejectedFileID=3 fails and so does a query that has no
		// RejectedFileID.
		if (rejectedFileID == null || !rejectedFileID.equals("0")) {
			logger.error("File [" + item.getFile().getPath() + "] rejected by the server; server_file_ID="+rejectedFileID);
			return false;
		}
		if (fileID == null) {
			logger.error("File [" + item.getFile().getPath() + "]: can not find 'fileID' in the redirect URL [" + gm.getPath() + "]");
			return false;
		}
		logger.info("File [" + item.getFile().getPath() + "] was uploaded OK, returned fileID="+fileID);
		
		c.getHostConfiguration().setHost("www.istockphoto.com", 80, "http");

		parts = new Part[] {
				new StringPart("FormName", "form3"),
				new StringPart("fileID", fileID),
				new StringPart("ProxyUpload", "0"),
				new StringPart("q1", "No"),
				new StringPart("q2", "No"),
				new StringPart("q3", "No"),
				new StringPart("q4", "Yes"),
				new StringPart("Proceed", "Proceed")
		};
		pm = new PostMethod("/file_upload.php");
		// The response to this questionnaire post is not checked; the flow continues whatever it
		// returns.
		executeMultipart(c, item, pm, parts);
		
		// Title and description come from the image file's own metadata. An empty or null
		// description falls back to the title.
		ImageFile imageFile = ImageFile.fromFile(item.getFile());
		String name = imageFile.getTitle();
		String details = imageFile.getDescription();
		if (details == null || details.equals("")) {
			details = name;
		}
		
		List<String> recommendedKeywords = imageFile.getKeywordList();
		
		// Each keyword becomes a tag element whose string attribute is escaped, so the keyword R&D
		// is sent as string="R&amp;D".
		StringBuilder sb = new StringBuilder(512);
		sb.append("<assetTagList language=\"EN_US\">");
		for (int ii=0; ii<recommendedKeywords.size(); ii++) {
		sb.append("<tag tagid=\"\" lang=\"EN_US\" string=\"");
		sb.append(escapeXmlAttribute(recommendedKeywords.get(ii)));
		sb.append("\"></tag>");
		}
		sb.append("</assetTagList>");
		parts = new Part[] {
			new StringPart("ajax_action", "getDisambiguation"),
			new StringPart("ajax_class", "tagdisambiguation"),
			new StringPart("xml", sb.toString()),
			new StringPart("_", "")
		};
		// retrieve officially recommended tags
		if (logger.isTraceEnabled()) {
			logger.trace("ajax_keywords [" + sb.toString() + "]");
		}
		// The server answers the tag lookup with its own tag list. The slice from <assetTagList
		// through /assetTagList> is cut out and posted back as StructuredTagList.
		pmBody = executeMultipart(c, item, new PostMethod("/ajax_class_creator.php"), parts);
		
		int beginTagsIdx = pmBody.indexOf("<assetTagList");
		int endTagsIdx = pmBody.indexOf("/assetTagList>");

		if ((beginTagsIdx == -1) || (endTagsIdx == -1)) {
			logger.error("Can not find expected XML tags [<assetTagList] and [/assetTagList>] in the received HTTP response [" + pmBody + "]");
			return false;
		}
		// Moves the end index past the closing marker, because substring's end index is exclusive
		// and would otherwise drop it.
		endTagsIdx += "/assetTagList>".length();
		
		String structuredTagList = pmBody.substring(beginTagsIdx, endTagsIdx);
		// The list arrives with backslash escapes, so backslash-quote, backslash-n and
		// backslash-slash are turned back into a quote, a newline and a slash.
		structuredTagList = 
			structuredTagList.replaceAll("\\\\\"", "\"").
			replaceAll("\\\\n", "\n").
			replaceAll("\\\\/", "/");
		
		if (logger.isTraceEnabled()) {
			logger.trace("structuredTagList [" + structuredTagList + "]");
		}
		
		// The final metadata form sends fileID twice. The category, license, media and agreement
		// fields are fixed values, not taken from the item.
		parts = new Part[] {
				new StringPart("FormName","FileInfoForm"),
				new StringPart("fileID",fileID),
				new StringPart("BuyRequestID","0"),
				new StringPart("RejectedFileID","0"),
				new StringPart("ProxyUpload","0"),
				new StringPart("name", name),
				new StringPart("details", details),
				new StringPart("fileID", fileID),
				new StringPart("SourceMedia","Digital"),
				new StringPart("AllowExtendedLicense","on"),
				new StringPart("RawKeywords",""),
				new StringPart("cat1","45"),
				new StringPart("cat2",""),
				new StringPart("cat3",""),
				new StringPart("StructuredTagList",structuredTagList),
				new StringPart("model_release",""),
				new StringPart("agreement","Yes")
		};
		c.getHostConfiguration().setHost("www.istockphoto.com", 80, "http");
		pm = new PostMethod("/file_upload.php");
		pmBody = executeMultipart(c, item, pm, parts);
		
		// The upload succeeds only if the body of this last post contains all successMessages;
		// responses to the earlier follow-up posts are not checked.
		return containsAll(pmBody, successMessages);
	}
	
	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped again; a<b becomes a&lt;b, not a&amp;lt;b.
	 */
	private static String escapeXmlAttribute(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	@Override
	@SneakyThrows
	public final boolean fetchEarnings(SiteStats siteStats) {
		// Needs no prior loginHttp: a single HTTPS GET carries the username and password,
		// URL-encoded as UTF-8, in its query string.
		HttpClient c = getHttpClient();
		c.getHostConfiguration().setHost("www.istockphoto.com", 443, "https");
		GetMethod method = new GetMethod("/webservices/photographer_assistant/server.php?form_name=" +
				"istockphoto_api_get_user_account_info_form&username=" + 
				URLEncoder.encode(getUsername(), "UTF-8") + "&password=" + 
				URLEncoder.encode(getPassword(), "UTF-8"));
		
		String body = executeRequest(c, method);
		
		// An authentication status of false in the response raises SiteException instead of
		// returning false.
		if (body.indexOf("<user-authenticated status=\"false\"/>") != -1) {
			throw new SiteException(this, "Invalid user credentials for iStockPhoto.com");
		}
		
		String earnings = extractBetween(body, new String[]{"<total-earnings>"}, "</total-earnings>");
		// The extracted earnings text is stored with a dollar sign in front, unchanged otherwise.
		siteStats.setTotalEarnings("$" + earnings);
		if (logger.isTraceEnabled()) {
			logger.trace("iStockPhoto Earnings: " + siteStats.getTotalEarnings());
		}
		
		earnings = extractBetween(body, new String[]{"<monthly-earnings>"}, "</monthly-earnings>");
		siteStats.setThisMonthEarnings("$" + earnings);
		if (logger.isTraceEnabled()) {
			logger.trace("iStockPhoto Earnings: " + siteStats.getThisMonthEarnings());
		}
		
		// The approved count is derived as total minus unfinished minus pending uploads, e.g. 120
		// − 5 − 15 = 100. Text that is not a number makes parseInt throw NumberFormatException.
		int total_uploads = Integer.parseInt(extractBetween(body, new String[]{"<total-uploads>"}, "</total-uploads>"));
		int unfin_uploads = Integer.parseInt(extractBetween(body, new String[]{"<total-unfinished-uploads>"}, "</total-unfinished-uploads>"));
		int pend_uploads = Integer.parseInt(extractBetween(body, new String[]{"<total-pending-uploads>"}, "</total-pending-uploads>"));
		
		siteStats.setApproved(new Integer(total_uploads - unfin_uploads - pend_uploads).toString());
		if (logger.isTraceEnabled()) {
			logger.trace("iStockPhoto Num Images: " + siteStats.getApproved());
		}
		
		siteStats.setTotalDownloads(extractBetween(body, new String[]{"<total-downloads>"}, "</total-downloads>"));
		if (logger.isTraceEnabled()) {
			logger.trace("iStockPhoto Total Downloads: " + siteStats.getTotalDownloads());
		}
		
		siteStats.setThisMonthDownloads(extractBetween(body, new String[]{"<monthly-downloads>"}, "</monthly-downloads>"));
		if (logger.isTraceEnabled()) {
			logger.trace("iStockPhoto Last Month Downloads: " + siteStats.getThisMonthDownloads());
		}
		
		return true;
	}
}
