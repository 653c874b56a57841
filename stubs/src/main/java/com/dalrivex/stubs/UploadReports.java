package com.dalrivex.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the upload report server, http://www.upload-reports.example/psmapi/psm_api_handler.php:
 * checks the signature of the encrypted report (data, base64 of AES with the client's shared key),
 * decrypts it and stores the XML-RPC call it holds (file, status, thumbnail, IPTC, EXIF, agency)
 * as reports/N.xml.
 */
final class UploadReports implements HttpHandler {
	private static final String SECRET = "SHARED_SECRET_PLACEHOLDER_VALUE";
	private final File folder;

	UploadReports(File folder) {
		this.folder = folder;
	}

	public void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StubServers.sendText(ex, 405, "POST only");
			return;
		}
		Form form = new Form(ex);
		String data = form.get("data");
		if (data == null || !PsmApi.signed(form.get("signature"), form.get("version"), data, SECRET)) {
			StubServers.sendText(ex, 403, "Bad signature");
			return;
		}
		byte[] report;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SECRET.substring(3, 19).getBytes(StandardCharsets.ISO_8859_1), "AES"));
			report = cipher.doFinal(Base64.getMimeDecoder().decode(data));
		} catch (Exception e) {
			StubServers.sendText(ex, 400, "Can not decrypt the report: " + e);
			return;
		}
		synchronized (this) {
			folder.mkdirs();
			int n = 1;
			while (new File(folder, n + ".xml").exists()) n++;
			Files.write(new File(folder, n + ".xml").toPath(), report);
		}
		StubServers.sendText(ex, 200, "OK");
	}
}
