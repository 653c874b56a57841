package com.dalrivex.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What one agency stand-in of 001 keeps: its accounts, from agencies.properties (AGENCY.USER =
 * password, read on each login), its sessions, and the files uploaded to each account, as
 * AGENCY/USER/NAME with NAME.properties beside it: uploaded (ms), status (unfinished, pending,
 * accepted or rejected), downloads, earnings and the metadata that came with the file. Editing a
 * file's status, downloads and earnings stands in for the agency's review and its buyers; the
 * status and statistics answers are counted from these files.
 */
final class AgencyStore {
	final String agency;
	private final File accounts;
	private final File dir;
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	AgencyStore(String agency, File accounts, File state) {
		this.agency = agency;
		this.accounts = accounts;
		this.dir = new File(state, "agencies/" + agency);
	}

	boolean login(String user, String password) throws IOException {
		return user != null && password != null && !user.contains("/") && password.equals(load(accounts).getProperty(agency + "." + user));
	}

	/** A new session of the user; its token. */
	String open(String user) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(token, user);
		return token;
	}

	/** The user of the session, or null. */
	String user(String token) {
		return token == null ? null : sessions.get(token);
	}

	void close(String token) {
		if (token != null) sessions.remove(token);
	}

	/** The user's folder, where the FTP stand-ins write too. */
	File folder(String user) {
		File folder = new File(dir, user);
		folder.mkdirs();
		return folder;
	}

	/** Stores the file under its name, or under the next number when it has none; its name. */
	synchronized String save(String user, String name, byte[] data, String status, Map<String, String> meta) throws IOException {
		File folder = folder(user);
		if (name == null) {
			int n = 1;
			while (new File(folder, n + ".jpg").exists()) n++;
			name = n + ".jpg";
		}
		if (name.contains("/") || name.startsWith(".") || name.endsWith(".properties")) throw new IOException("Bad file name: " + name);
		Files.write(new File(folder, name).toPath(), data);
		record(user, name, status, meta);
		return name;
	}

	/** Writes or updates the record of a stored file. */
	synchronized void record(String user, String name, String status, Map<String, String> meta) throws IOException {
		File file = new File(folder(user), name + ".properties");
		Properties p = file.isFile() ? load(file) : new Properties();
		if (!file.isFile()) {
			p.setProperty("uploaded", Long.toString(System.currentTimeMillis()));
			p.setProperty("downloads", "0");
			p.setProperty("earnings", "0.00");
		}
		p.setProperty("status", status);
		if (meta != null) p.putAll(meta);
		OutputStream out = new FileOutputStream(file);
		try {
			p.store(out, agency + " stand-in: " + user + "/" + name);
		} finally {
			out.close();
		}
	}

	/** The record of a stored file, or null. */
	Properties media(String user, String name) throws IOException {
		File file = new File(dir, user + "/" + name + ".properties");
		return name == null || name.contains("/") || !file.isFile() ? null : load(file);
	}

	/** The user's totals: all files, and those uploaded this month. */
	Totals totals(String user) throws IOException {
		Totals t = new Totals();
		Calendar now = Calendar.getInstance();
		File[] files = folder(user).listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().endsWith(".properties")) continue;
			Properties p = load(f);
			String status = p.getProperty("status");
			int downloads = Integer.parseInt(p.getProperty("downloads", "0"));
			double earnings = Double.parseDouble(p.getProperty("earnings", "0"));
			Calendar uploaded = Calendar.getInstance();
			uploaded.setTimeInMillis(Long.parseLong(p.getProperty("uploaded")));
			t.uploads++;
			if ("accepted".equals(status)) t.accepted++;
			if ("pending".equals(status)) t.pending++;
			if ("unfinished".equals(status)) t.unfinished++;
			t.downloads += downloads;
			t.earnings += earnings;
			if (uploaded.get(Calendar.YEAR) == now.get(Calendar.YEAR) && uploaded.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
				t.monthDownloads += downloads;
				t.monthEarnings += earnings;
			}
		}
		return t;
	}

	static final class Totals {
		int uploads, accepted, pending, unfinished, downloads, monthDownloads;
		double earnings, monthEarnings;
	}

	static Properties load(File file) throws IOException {
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		return p;
	}
}
