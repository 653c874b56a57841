package com.dalrivex.stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the licence server, http://www.photo-uploader.example/psmapi/register_free_copy.php:
 * it checks the request's signature and always refuses; it issues no registration code.
 */
final class Registration implements HttpHandler {

	public void handle(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StubServers.sendText(ex, 405, "POST only");
			return;
		}
		Form form = new Form(ex);
		if (!PsmApi.signed(form.get("signature"), form.get("version"),
				form.get("firstName") + form.get("lastName") + form.get("email") + form.get("clientId"), "Enter registration code:")) {
			StubServers.sendText(ex, 200, "The registration request was not signed correctly.");
			return;
		}
		StubServers.sendText(ex, 200, "This licence server is a stand-in: it registers no copies and sends no registration codes.");
	}
}
