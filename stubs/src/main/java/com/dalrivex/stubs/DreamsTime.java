package com.dalrivex.stubs;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for DreamsTime's web site, http://www.dreamstime.com (its uploads come over FTP, to the
 * FtpAgency stand-in on upload.dreamstime.com, into the same store): the login (/login.php, then
 * /index.php with uname and pass; the cookie dreamstime_user marks a session, a wrong password
 * redirects to /login.php?mode=error), the web upload /uploadfile2.php (up_image), and the
 * account page /USER_info (balance, sales, revenue, this month's downloads, accepted uploads)
 * counted from the stored files.
 */
final class DreamsTime extends AgencySite {

	DreamsTime(AgencyStore store) {
		super(store, "dreamstime.com", "dreamstime_user");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		Map<String, String> f = "/index.php".equals(path) ? form(ex) : null;
		if (f != null && "log_into_system".equals(f.get("do_action"))) {
			if (store.login(f.get("uname"), f.get("pass"))) {
				login(ex, f.get("uname"));
				redirect(ex, "http://www.dreamstime.com/");
			} else {
				redirect(ex, "http://www.dreamstime.com/login.php?mode=error");
			}
		} else if ("/login.php".equals(path)) {
			page(ex, "<form name=\"loginfrmx\" method=\"POST\" action=\"http://www.dreamstime.com/index.php\"></form>");
		} else if (user == null) {
			redirect(ex, "http://www.dreamstime.com/login.php");
		} else if ("/uploadfile2.php".equals(path)) {
			Form upload = new Form(ex);
			byte[] file = upload.data.get("up_image");
			if (file == null || file.length == 0) {
				page(ex, "No file uploaded");
				return;
			}
			String name = store.save(user, upload.fileNames.get("up_image"), file, "pending", null);
			page(ex, "<form enctype=\"multipart/form-data\" action=\"uploadfile2.php\" method=\"POST\" name=\"uploadfrm1\">"
				+ "<input class=\"input\" type=\"hidden\" name=\"imageid\" value=\"" + name + "\"></form>");
		} else if (path.equals("/" + user + "_info")) {
			AgencyStore.Totals t = store.totals(user);
			page(ex, "<table><tr><td>Earnings balance:</td><td><a href=\"/earnings\">$" + money(t.earnings) + "</a></td></tr>"
				+ "<tr><td>Total sales:</td><td>" + t.downloads + "</td></tr>"
				+ "<tr><td>Total revenue:</td><td><strong>$" + money(t.earnings) + "</strong></td></tr>"
				+ "<tr><td>Downloads:</td><td><strong>" + t.monthDownloads + "</strong></td></tr>"
				+ "<tr><td>Uploads:</td><td><a href=\"/" + user + "/uploads\">" + t.accepted + "</a></td></tr></table>");
		} else {
			StubServers.sendText(ex, 404, "Not found: " + path);
		}
	}
}
