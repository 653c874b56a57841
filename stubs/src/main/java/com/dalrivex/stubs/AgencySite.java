package com.dalrivex.stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Base of the agency web sites that 001 logs in to and uploads to over HTTP(S): a session cookie
 * set for the agency's domain at login, forms, pages and redirects.
 */
abstract class AgencySite implements HttpHandler {
	final AgencyStore store;
	private final String domain;
	private final String cookie;

	/** @param domain the agency's domain, for which the session cookie is set, e.g. alamy.com */
	AgencySite(AgencyStore store, String domain, String cookie) {
		this.store = store;
		this.domain = domain;
		this.cookie = cookie;
	}

	public final void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			serve(ex, host.substring(0, host.length() - domain.length()), ex.getRequestURI().getPath());
		} catch (RuntimeException e) {
			StubServers.sendText(ex, 400, "Bad request: " + e);
		}
	}

	/** @param sub the host name before the domain, e.g. "www." */
	abstract void serve(HttpExchange ex, String sub, String path) throws IOException;

	/** The user of the request's session, or null. */
	final String user(HttpExchange ex) {
		return store.user(cookie(ex, cookie));
	}

	/** The value of the named cookie, from any of the Cookie headers (the client sends one per cookie), or null. */
	static String cookie(HttpExchange ex, String name) {
		String value = null;
		for (String c : String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())).split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) value = kv[1];
		}
		return value;
	}

	/** Opens a session for the user and sets its cookie, with the other cookies, on the answer. */
	final void login(HttpExchange ex, String user, String... cookies) {
		ex.getResponseHeaders().add("Set-Cookie", cookie + "=" + store.open(user) + "; Domain=." + domain + "; Path=/");
		for (String c : cookies) {
			ex.getResponseHeaders().add("Set-Cookie", c + "; Domain=." + domain + "; Path=/");
		}
	}

	/** The fields of a URL-encoded request body (POST) or query (GET). */
	static Map<String, String> form(HttpExchange ex) throws IOException {
		String text = "POST".equals(ex.getRequestMethod())
			? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1) : ex.getRequestURI().getRawQuery();
		Map<String, String> fields = new HashMap<String, String>();
		if (text == null) return fields;
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return fields;
	}

	static void page(HttpExchange ex, String html) throws IOException {
		StubServers.send(ex, 200, "text/html; charset=UTF-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		StubServers.sendText(ex, 302, "");
	}

	static Map<String, String> meta(String... keysAndValues) {
		Map<String, String> meta = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) meta.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return meta;
	}

	static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}
}
