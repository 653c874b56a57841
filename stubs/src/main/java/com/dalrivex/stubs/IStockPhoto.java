/*
 * Routes requests by subdomain and path, backed by the shared store. The login post must return a
 * one-time token issued by a GET of the login page. An upload saves the file as unfinished and
 * redirects with its store name as fileID. The FileInfoForm post then stores the title, details
 * and the tags' string attributes, and marks the file pending. The statistics service checks the
 * posted username and password rather than the session cookie.
 */
package com.dalrivex.stubs;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for iStockPhoto: the login form on https://secure.istockphoto.com/login (a form token,
 * then loginName and password; the MemberHash cookie marks a session), the upload on
 * http://uploads.istockphoto.com/file_upload.php (stores the file, unfinished, and redirects with
 * its fileID), the tag check on www /ajax_class_creator.php, the file information form on
 * www /file_upload.php (title, description and tags: the file is then pending), and the account
 * statistics on https://www.istockphoto.com/webservices/photographer_assistant/server.php.
 */
final class IStockPhoto extends AgencySite {
	private static final Pattern TAG = Pattern.compile("string=\"([^\"]*)\"");
	private final java.util.Set<String> tokens = java.util.concurrent.ConcurrentHashMap.newKeySet();

	IStockPhoto(AgencyStore store) {
		super(store, "istockphoto.com", "MemberHash");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		if ("secure.".equals(sub) && "/login".equals(path) && "GET".equals(ex.getRequestMethod())) {
			String token = Long.toHexString(System.nanoTime());
			tokens.add(token);
			page(ex, "<form method=\"post\" action=\"/login\"><input type=\"hidden\" name=\"loginFormtoken\" value=\"" + token + "\">"
				+ "<input name=\"loginName\"><input type=\"password\" name=\"password\"></form>");
		} else if ("secure.".equals(sub) && "/login".equals(path)) {
			Map<String, String> f = form(ex);
			if (tokens.remove(f.get("loginFormtoken")) && store.login(f.get("loginName"), f.get("password"))) {
				login(ex, f.get("loginName"));
				redirect(ex, "http://www.istockphoto.com/index.php");
			} else {
				ex.getResponseHeaders().add("Set-Cookie", "MemberHash=0; Domain=.istockphoto.com; Path=/");
				page(ex, "Invalid login name or password");
			}
		} else if ("uploads.".equals(sub) && "/file_upload.php".equals(path) && user != null) {
			Form f = new Form(ex);
			byte[] file = f.data.get("large");
			if (file == null || file.length == 0) {
				redirect(ex, "http://www.istockphoto.com/file_upload.php?fileID=0&RejectedFileID=1");
				return;
			}
			String name = store.save(user, null, file, "unfinished", meta("name", f.fileNames.get("large")));
			redirect(ex, "http://www.istockphoto.com/file_upload.php?FormName=form2&fileID=" + name + "&RejectedFileID=0");
		} else if ("www.".equals(sub) && "/ajax_class_creator.php".equals(path) && user != null) {
			// the tags back with their ids, as the site's JavaScript string
			StringBuilder tags = new StringBuilder("<assetTagList language=\\\"EN_US\\\">");
			Matcher m = TAG.matcher(String.valueOf(new Form(ex).get("xml")));
			for (int id = 1; m.find(); id++) {
				tags.append("<tag tagid=\\\"").append(id).append("\\\" lang=\\\"EN_US\\\" string=\\\"").append(m.group(1)).append("\\\"><\\/tag>\\n");
			}
			StubServers.sendText(ex, 200, "{\"html\":\"" + tags + "<\\/assetTagList>\"}");
		} else if ("www.".equals(sub) && "/file_upload.php".equals(path) && user != null) {
			Form f = new Form(ex);
			String name = f.get("fileID");
			Properties media = store.media(user, name);
			if (media == null) {
				page(ex, "No such file");
			} else if ("FileInfoForm".equals(f.get("FormName"))) {
				StringBuilder keywords = new StringBuilder();
				Matcher m = TAG.matcher(String.valueOf(f.get("StructuredTagList")));
				while (m.find()) keywords.append(keywords.length() > 0 ? "," : "").append(m.group(1));
				store.record(user, name, "pending", meta("title", f.get("name"), "description", f.get("details"), "keywords", keywords.toString()));
				page(ex, "Your upload was successful");
			} else {
				page(ex, "<form name=\"FileInfoForm\"></form>");
			}
		} else if ("www.".equals(sub) && "/webservices/photographer_assistant/server.php".equals(path)) {
			Map<String, String> f = form(ex);
			if (!store.login(f.get("username"), f.get("password"))) {
				StubServers.send(ex, 200, "text/xml", "<response><user-authenticated status=\"false\"/></response>".getBytes("UTF-8"));
				return;
			}
			AgencyStore.Totals t = store.totals(f.get("username"));
			StubServers.send(ex, 200, "text/xml", ("<response><user-authenticated status=\"true\"/><total-earnings>" + money(t.earnings)
				+ "</total-earnings><monthly-earnings>" + money(t.monthEarnings) + "</monthly-earnings><total-uploads>" + t.uploads
				+ "</total-uploads><total-unfinished-uploads>" + t.unfinished + "</total-unfinished-uploads><total-pending-uploads>" + t.pending
				+ "</total-pending-uploads><total-downloads>" + t.downloads + "</total-downloads><monthly-downloads>" + t.monthDownloads
				+ "</monthly-downloads></response>").getBytes("UTF-8"));
		} else if ("GET".equals(ex.getRequestMethod()) && ("/index.php".equals(path) || "/istock_login.php".equals(path))) {
			page(ex, user == null ? "<a href=\"https://secure.istockphoto.com/istock_login.php\">Log in</a>" : "Welcome " + user);
		} else {
			StubServers.sendText(ex, user == null ? 403 : 404, "Not found: " + path);
		}
	}
}
