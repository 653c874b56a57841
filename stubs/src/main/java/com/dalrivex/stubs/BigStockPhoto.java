package com.dalrivex.stubs;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for BigStockPhoto: the login on http://www.bigstockphoto.com/login/ (login, password;
 * it redirects to /core.php?log=1, or shows the login form again), the upload terms
 * (/account/uploads/add/, action=upload_agree), the upload on
 * http://webupload.bigstockphoto.com/account/uploads/add/ (uf[up][1]; it redirects to
 * /account/uploads/maintain), and the pages /account/commissions/ (current earnings) and
 * /account/uploads/ (approved files) counted from the stored files.
 */
final class BigStockPhoto extends AgencySite {
	private static final String LOGIN_FORM = "Please&nbsp;login<form method=post action=/login/><input name=login><input type=password name=password></form>";
	private final java.util.Set<String> agreed = java.util.concurrent.ConcurrentHashMap.newKeySet();

	BigStockPhoto(AgencyStore store) {
		super(store, "bigstockphoto.com", "bigstock_session");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		if ("www.".equals(sub) && "/login/".equals(path)) {
			Map<String, String> f = form(ex);
			if (store.login(f.get("login"), f.get("password"))) {
				login(ex, f.get("login"));
				redirect(ex, "http://www.bigstockphoto.com/core.php?log=1");
			} else {
				page(ex, LOGIN_FORM);
			}
		} else if ("www.".equals(sub) && "/core.php".equals(path)) {
			page(ex, user == null ? LOGIN_FORM : "Welcome " + user);
		} else if (user == null) {
			page(ex, LOGIN_FORM);
		} else if ("www.".equals(sub) && "/account/uploads/add/".equals(path)) {
			if ("upload_agree".equals(form(ex).get("action"))) agreed.add(user);
			page(ex, "Upload your images");
		} else if ("webupload.".equals(sub) && "/account/uploads/add/".equals(path)) {
			Form f = new Form(ex);
			byte[] file = f.data.get("uf[up][1]");
			if (!agreed.contains(user) || file == null || file.length == 0) {
				redirect(ex, "http://www.bigstockphoto.com/account/uploads/add/");
				return;
			}
			store.save(user, f.fileNames.get("uf[up][1]"), file, "pending", null);
			redirect(ex, "http://www.bigstockphoto.com/account/uploads/maintain/");
		} else if ("www.".equals(sub) && "/account/commissions/".equals(path)) {
			page(ex, "<table><tr><td>Current Earnings:</td><td class=\"number-right\" width=\"100px\">$" + money(store.totals(user).earnings) + "</td></tr></table>");
		} else if ("www.".equals(sub) && "/account/uploads/".equals(path)) {
			page(ex, "<table id=UploadSummary><tr><th><label class=major>Approved:</label></th><td>" + store.totals(user).accepted + "</td></tr></table>");
		} else {
			StubServers.sendText(ex, 404, "Not found: " + path);
		}
	}
}
