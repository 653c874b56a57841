package com.dalrivex.stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the PSM API: POST http://www.vendor.example/psmapi/translate.php and
 * http://www.uploadhub.example/psmapi/kwd_suggest.php (multipart). Both check the request
 * signature: the SHA-1 hex of the reversed concatenation of the version, the signed values and the
 * client's constant, one byte per char (403 when it does not match).
 * translate.php is a pseudo-translation: each comma-separated term of the URL-encoded keywords
 * comes back tagged with its language pair, "Hund" from de to en as "Hund (de>en)", in UTF-8, with
 * the characters " ' & < > as the numeric entities that the client decodes.
 * kwd_suggest.php suggests, for the keywords, the phrase and each of its words, in lower case.
 */
final class PsmApi implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StubServers.sendText(ex, 405, "POST only");
			return;
		}
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		Form form = new Form(ex);
		String version = form.get("version");
		String keywords = form.get("keywords");
		String clientId = form.get("clientId");
		if ("www.vendor.example".equals(host) && "/psmapi/translate.php".equals(path)) {
			String from = form.get("fromLanguage");
			String to = form.get("toLanguage");
			if (!signed(form.get("signature"), version, keywords + from + to + clientId, "Invalid translation parameters:")) {
				StubServers.sendText(ex, 403, "Bad signature");
				return;
			}
			StringBuilder answer = new StringBuilder();
			for (String term : URLDecoder.decode(keywords, "UTF-8").split(",")) {
				if (answer.length() > 0) answer.append(", ");
				answer.append(term.trim()).append(" (").append(from).append('>').append(to).append(')');
			}
			StubServers.sendText(ex, 200, answer.toString().replace("&", "&#38;").replace("\"", "&#34;")
				.replace("'", "&#39;").replace("<", "&#60;").replace(">", "&#62;"));
		} else if ("www.uploadhub.example".equals(host) && "/psmapi/kwd_suggest.php".equals(path)) {
			if (!signed(form.get("signature"), version, keywords + clientId, "SIGNATURE_SECRET")) {
				StubServers.sendText(ex, 403, "Bad signature");
				return;
			}
			Set<String> suggestions = new LinkedHashSet<String>();
			suggestions.add(keywords.trim().toLowerCase());
			for (String word : keywords.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
				if (word.length() > 0) suggestions.add(word);
			}
			StubServers.sendText(ex, 200, String.join(",", suggestions));
		} else {
			StubServers.sendText(ex, 404, "Not found: " + host + path);
		}
	}

	static boolean signed(String signature, String version, String values, String constant) {
		String text = new StringBuilder().append(version).append(values).append(constant).reverse().toString();
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) text.charAt(i);
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(signature);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
