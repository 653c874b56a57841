package com.dalrivex.stubs;

import java.io.IOException;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for Alamy: the login on https://secure.alamy.com/logon.asp (email, pwd; the cookies
 * Session and AlamyUserID mark a session), the upload checklist, a media reference per upload
 * batch (/uploader/GetMediaRef.aspx, "OL" and a number), and the upload on
 * http://upload.alamy.com/uploadExt.dll (MediaRef, UserID, file), which stores the file under its
 * batch and answers with both. Alamy gives 001 no statistics.
 */
final class Alamy extends AgencySite {
	private final java.util.Map<String, String> refs = new java.util.concurrent.ConcurrentHashMap<String, String>();

	Alamy(AgencyStore store) {
		super(store, "alamy.com", "Session");
	}

	void serve(HttpExchange ex, String sub, String path) throws IOException {
		String user = user(ex);
		if ("secure.".equals(sub) && "/logon.asp".equals(path)) {
			Map<String, String> f = form(ex);
			if (store.login(f.get("email"), f.get("pwd"))) {
				login(ex, f.get("email"), "AlamyUserID=" + java.net.URLEncoder.encode(f.get("email"), "US-ASCII"));
				redirect(ex, "http://www.alamy.com/Default.asp?");
			} else {
				page(ex, "Your email address or password was not recognised");
			}
		} else if (user == null) {
			redirect(ex, "https://secure.alamy.com/logon.asp");
		} else if ("secure.".equals(sub) && "/uploader/stock-photography-upload-images.aspx".equals(path)) {
			page(ex, "Select the images to upload");
		} else if ("secure.".equals(sub) && "/uploader/GetMediaRef.aspx".equals(path)) {
			String ref = "OL" + Long.toString(System.currentTimeMillis() % 100000000L);
			refs.put(ref, user);
			StubServers.sendText(ex, 200, ref);
		} else if ("upload.".equals(sub) && "/uploadExt.dll".equals(path)) {
			Form f = new Form(ex);
			byte[] file = f.data.get("file");
			String ref = f.get("MediaRef");
			if (file == null || file.length == 0 || !user.equals(refs.get(ref)) || !user.equals(f.get("UserID"))) {
				StubServers.sendText(ex, 400, "Upload refused");
				return;
			}
			store.save(user, f.fileNames.get("file"), file, "pending", meta("mediaRef", ref));
			StubServers.sendText(ex, 200, "MediaRef=" + ref + "&UserID=" + user + "&File=" + f.fileNames.get("file"));
		} else {
			StubServers.sendText(ex, 404, "Not found: " + path);
		}
	}
}
