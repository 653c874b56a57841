package com.dalrivex.stubs;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for 123rf: the login on http://www.123rf.com/logindone.php (uid, password; the cookie
 * logindone=yes marks a session), the upload on http://submit.123rf.com/image_submitted.php (file[]),
 * and the commission table (/submit/commission.php: this month's row and the totals) and the profile
 * page (/profile_USER: the number of accepted images) counted from the stored files.
 */
final class Stock123rf extends AgencySite {
	private static final String CELL = "<td align='center' class='tabl'>";

	Stock123rf(AgencyStore store) {
		super(store, "123rf.com", "rfsession");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		if ("www.".equals(sub) && "/logindone.php".equals(path)) {
			Map<String, String> f = form(ex);
			if (store.login(f.get("uid"), f.get("password"))) {
				login(ex, f.get("uid"), "logindone=yes");
				redirect(ex, "http://www.123rf.com/");
			} else {
				ex.getResponseHeaders().add("Set-Cookie", "logindone=no; Domain=.123rf.com; Path=/");
				redirect(ex, "http://www.123rf.com/login.php?error=1&redirect=");
			}
		} else if ("submit.".equals(sub) && "/image_submitted.php".equals(path) && user != null) {
			Form f = new Form(ex);
			byte[] file = f.data.get("file[]");
			if (file == null || file.length == 0) {
				page(ex, "No file was uploaded");
				return;
			}
			store.save(user, f.fileNames.get("file[]"), file, "pending", null);
			page(ex, "<h2>Upload Successful!</h2>");
		} else if ("www.".equals(sub) && "/submit/commission.php".equals(path) && user != null) {
			AgencyStore.Totals t = store.totals(user);
			Calendar now = Calendar.getInstance();
			// this month's row: downloads in its 15th cell, earnings in its 19th; the totals row:
			// downloads in its 12th cell
			StringBuilder row = new StringBuilder(String.format("<tr><td><a href='/submit/commission_daily.php?mth=%d-%02d'>This month</a></td>",
				now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
			for (int i = 1; i <= 19; i++) {
				row.append(CELL).append(i == 15 ? Integer.toString(t.monthDownloads) : i == 19 ? money(t.monthEarnings) : "0").append("</td>");
			}
			StringBuilder total = new StringBuilder("<tr><td class='tabl'><b>Total</b></td>");
			for (int i = 1; i <= 12; i++) {
				total.append(CELL).append("<b>").append(i == 12 ? Integer.toString(t.downloads) : "0").append("</b></td>");
			}
			page(ex, "<h3>Earnings Balance</h3><totalreceived>" + money(t.earnings) + "</totalreceived><table>" + row + "</tr>" + total + "</tr></table>");
		} else if ("www.".equals(sub) && path.startsWith("/profile_")) {
			String owner = path.substring("/profile_".length());
			page(ex, "<div>" + owner + "</div><div>Total images</div><div>: " + store.totals(owner).accepted + "</div>");
		} else {
			StubServers.sendText(ex, user == null ? 403 : 404, "Not found: " + path);
		}
	}
}
