/*
 * Answers each POST by parsing the multipart form, rereading accounts.properties, checking the
 * username and password, and then dispatching on action. Other methods get 405, and any
 * RuntimeException, such as a malformed number, becomes a 400. Uploads are synchronized and take
 * the id one above the highest numbered .properties file, starting at 1. getStats sums each
 * channel over the user's media and splits out media uploaded in the current calendar month (age
 * 0) and the month before (age 1). A file from the previous month therefore has age 1, so it adds
 * to the totals and to last month only.
 */
package com.dalrivex.stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the Lightburner.com API (POST https://lightburner.com/api/, multipart, an "action"
 * plus "username" and "password"). Accounts and their channels come from accounts.properties
 * (account.USER.password, account.USER.channels = id:name,...); it is read on each request. Each
 * uploaded file is stored as media/ID.jpg with media/ID.properties, which holds the owner, the
 * upload time and, for each channel, its status, downloads and sales (channel.CID.status,
 * .downloads, .sales). getMediaInfo and getStats answer from those files, so editing them stands
 * in for the agency's review and its buyers.
 */
final class Lightburner implements HttpHandler {
	private final File accountsFile;
	private final File mediaDir;

	Lightburner(File accountsFile, File mediaDir) {
		this.accountsFile = accountsFile;
		this.mediaDir = mediaDir;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				StubServers.sendText(ex, 405, "POST only");
				return;
			}
			Form form = new Form(ex);
			Properties accounts = AgencyStore.load(accountsFile);
			String user = form.get("username");
			String password = accounts.getProperty("account." + user + ".password");
			if (user == null || password == null || !password.equals(form.get("password"))) {
				StubServers.sendText(ex, 403, "Invalid user name or password");
				return;
			}
			Map<String, String> channels = channels(accounts.getProperty("account." + user + ".channels", ""));
			String action = form.get("action");
			if ("getChannels".equals(action)) {
				JSONArray answer = new JSONArray();
				for (Map.Entry<String, String> c : channels.entrySet()) {
					answer.put(new JSONObject().put("id", Integer.parseInt(c.getKey())).put("name", c.getValue()).toString());
				}
				StubServers.sendText(ex, 200, answer.toString());
			} else if ("uploadMedia".equals(action)) {
				upload(ex, form, user, channels);
			} else if ("getMediaInfo".equals(action)) {
				// The client keeps the id in a CHAR(30) column and sends it padded with blanks.
				String id = form.get("media_id").trim();
				File info = new File(mediaDir, id + ".properties");
				Properties media = info.isFile() && !id.contains("/") ? AgencyStore.load(info) : null;
				if (media == null || !user.equals(media.getProperty("owner"))) {
					StubServers.sendText(ex, 404, "No such media: " + id);
					return;
				}
				JSONArray answer = new JSONArray();
				for (String cid : media.getProperty("channels").split(",")) {
					answer.put(new JSONObject().put("name", channels.containsKey(cid) ? channels.get(cid) : cid)
						.put("status", Integer.parseInt(media.getProperty("channel." + cid + ".status", "0")))
						.put("total_downloads", Integer.parseInt(media.getProperty("channel." + cid + ".downloads", "0")))
						.put("total_sales", Double.parseDouble(media.getProperty("channel." + cid + ".sales", "0"))).toString());
				}
				StubServers.sendText(ex, 200, answer.toString());
			} else if ("getStats".equals(action)) {
				StubServers.sendText(ex, 200, stats(user, channels).toString());
			} else {
				StubServers.sendText(ex, 400, "Unknown action: " + action);
			}
		} catch (RuntimeException e) {
			StubServers.sendText(ex, 400, "Bad request: " + e);
		}
	}

	private synchronized void upload(HttpExchange ex, Form form, String user, Map<String, String> channels) throws IOException {
		byte[] file = form.data.get("file");
		String csv = form.get("channels");
		if (file == null || file.length < 2 || file[0] != (byte) 0xFF || file[1] != (byte) 0xD8 || csv == null) {
			StubServers.sendText(ex, 400, "A JPEG file and channels are required");
			return;
		}
		for (String cid : csv.split(",")) {
			if (!channels.containsKey(cid)) {
				StubServers.sendText(ex, 400, "Not a channel of " + user + ": " + cid);
				return;
			}
		}
		mediaDir.mkdirs();
		int id = 1;
		for (String name : mediaDir.list()) {
			if (name.endsWith(".properties")) id = Math.max(id, Integer.parseInt(name.substring(0, name.indexOf('.'))) + 1);
		}
		Files.write(new File(mediaDir, id + ".jpg").toPath(), file);
		Properties media = new Properties();
		media.setProperty("owner", user);
		media.setProperty("name", String.valueOf(form.fileNames.get("file")));
		media.setProperty("uploaded", Long.toString(System.currentTimeMillis()));
		media.setProperty("channels", csv);
		for (String cid : csv.split(",")) {
			media.setProperty("channel." + cid + ".status", "0");
			media.setProperty("channel." + cid + ".downloads", "0");
			media.setProperty("channel." + cid + ".sales", "0.00");
		}
		OutputStream out = new FileOutputStream(new File(mediaDir, id + ".properties"));
		try {
			media.store(out, "Lightburner stand-in media " + id);
		} finally {
			out.close();
		}
		StubServers.sendText(ex, 200, new JSONObject().put("id", Integer.toString(id)).toString());
	}

	/**
	 * Per channel: downloads and sales of all the user's media, and of the media uploaded this and
	 * last month; the balance is the total of the sales (the stand-in pays nothing out).
	 */
	private JSONArray stats(String user, Map<String, String> channels) throws IOException {
		Calendar now = Calendar.getInstance();
		int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
		JSONArray answer = new JSONArray();
		String[] names = mediaDir.isDirectory() ? mediaDir.list() : new String[0];
		for (Map.Entry<String, String> c : channels.entrySet()) {
			long[] downloads = new long[3];
			double[] sales = new double[3];
			for (String name : names) {
				if (!name.endsWith(".properties")) continue;
				Properties media = AgencyStore.load(new File(mediaDir, name));
				if (!user.equals(media.getProperty("owner")) || !("," + media.getProperty("channels") + ",").contains("," + c.getKey() + ",")) continue;
				Calendar uploaded = Calendar.getInstance();
				uploaded.setTimeInMillis(Long.parseLong(media.getProperty("uploaded")));
				int age = thisMonth - (uploaded.get(Calendar.YEAR) * 12 + uploaded.get(Calendar.MONTH));
				long d = Long.parseLong(media.getProperty("channel." + c.getKey() + ".downloads", "0"));
				double s = Double.parseDouble(media.getProperty("channel." + c.getKey() + ".sales", "0"));
				downloads[0] += d;
				sales[0] += s;
				if (age == 0 || age == 1) {
					downloads[age + 1] += d;
					sales[age + 1] += s;
				}
			}
			answer.put(new JSONObject().put("name", c.getValue()).put("balance", money(sales[0]))
				.put("total_sales", money(sales[0])).put("total_downloads", Long.toString(downloads[0]))
				.put("last_month_sales", money(sales[2])).put("last_month_downloads", Long.toString(downloads[2]))
				.put("this_month_sales", money(sales[1])).put("this_month_downloads", Long.toString(downloads[1])).toString());
		}
		return answer;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	private static Map<String, String> channels(String csv) {
		Map<String, String> channels = new LinkedHashMap<String, String>();
		for (String channel : csv.split(",")) {
			int colon = channel.indexOf(':');
			if (colon > 0) channels.put(channel.substring(0, colon).trim(), channel.substring(colon + 1).trim());
		}
		return channels;
	}
}
