package com.dalrivex.stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for Fotolia: the login on https://www.fotolia.com/Member/Login (login, password; 302
 * when they are right), the upload on http://download.fotolia.com/Member/UploadContent (file_0;
 * it redirects to us.fotolia.com/Member/IndexContent/NAME), the metadata form posted there
 * (given_name, description, keyword_originals[]; it redirects to /Member/MyContents), and the
 * statistics page us.fotolia.com/Member/Statistics (downloads or earned credits of this month,
 * accepted and sold files, credits) counted from the stored files.
 */
final class Fotolia extends AgencySite {

	Fotolia(AgencyStore store) {
		super(store, "fotolia.com", "fotolia_session");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		if ("www.".equals(sub) && "/Member/Login".equals(path)) {
			Map<String, String> f = form(ex);
			if (store.login(f.get("login"), f.get("password"))) {
				login(ex, f.get("login"));
				redirect(ex, "http://us.fotolia.com/Member/Home");
			} else {
				page(ex, "<h3>Sign in</h3>Wrong login or password");
			}
		} else if (user == null) {
			redirect(ex, "https://www.fotolia.com/Member/Login");
		} else if ("download.".equals(sub) && "/Member/UploadContent".equals(path)) {
			Form f = new Form(ex);
			byte[] file = f.data.get("file_0");
			if (file == null || file.length == 0) {
				page(ex, "No file uploaded");
				return;
			}
			String name = store.save(user, null, file, "unfinished", meta("name", f.fileNames.get("file_0")));
			redirect(ex, "http://us.fotolia.com/Member/IndexContent/" + name);
		} else if ("us.".equals(sub) && path.startsWith("/Member/IndexContent/")) {
			String name = path.substring("/Member/IndexContent/".length());
			if (store.media(user, name) == null) {
				page(ex, "No such file");
				return;
			}
			Form f = new Form(ex);
			List<String> keywords = f.all("keyword_originals[]");
			store.record(user, name, "pending", meta("title", f.get("given_name"), "description", f.get("description"), "keywords", String.join(",", keywords)));
			redirect(ex, "http://us.fotolia.com/Member/MyContents");
		} else if ("us.".equals(sub) && "/Member/Statistics".equals(path)) {
			AgencyStore.Totals t = store.totals(user);
			boolean credits = "member_earned_credits".equals(form(ex).get("type_of_stats"));
			page(ex, "<h3>Statistics</h3><table><tr><th>Selected files</th><td>" + t.accepted + "</td></tr><tr><th>Sold files</th><td>" + t.downloads
				+ "</td></tr></table><h3>My information</h3><table><tr><th>Credits</th><td>" + money(t.earnings) + "</td></tr></table>"
				+ "<table><tr class=\"total\"><td>Total</td><td>" + (credits ? money(t.monthEarnings) : Integer.toString(t.monthDownloads)) + "</td></tr></table>");
		} else {
			StubServers.sendText(ex, 404, "Not found: " + path);
		}
	}
}
