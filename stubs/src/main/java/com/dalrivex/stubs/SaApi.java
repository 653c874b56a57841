package com.dalrivex.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Stand-in for the XML-RPC agency API of CanStockPhoto (https://www.canstockphoto.com/api/psm.php)
 * and PantherMedia (https://xmlrpc.panthermedia.net:8443/dalrivex.php), served by the Apache
 * XML-RPC server behind the endpoint's HTTP basic auth: dalrivex.saApi.login (a session, given as
 * sessionId and as a cookie), logout, uploadMedia (stores the file, pending; its mediaId),
 * getMediaInfo (the file's status, downloads and earnings) and getStatistics, counted from the
 * store. A call without a live session fails with fault 1001, on which the client logs in again.
 */
final class SaApi implements HttpHandler {
	private static final String COOKIE = "SASESSION";
	private final AgencyStore store;
	private final String basicAuth;
	private final ThreadLocal<HttpExchange> exchange = new ThreadLocal<HttpExchange>();
	private final XmlRpcStreamServer server = new XmlRpcStreamServer() {
	};

	/** @param basicAuth the endpoint's user:password */
	SaApi(AgencyStore store, String basicAuth) {
		this.store = store;
		this.basicAuth = basicAuth;
		server.setHandlerMapping(name -> {
			if (!name.startsWith("dalrivex.saApi.")) throw new XmlRpcNoSuchHandlerException("No such method: " + name);
			return request -> {
				try {
					return call(name.substring("dalrivex.saApi.".length()), (Map<?, ?>) request.getParameter(0));
				} catch (IOException e) {
					throw new XmlRpcException(500, "Store failed: " + e.getMessage(), e);
				}
			};
		});
	}

	public void handle(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (!("Basic " + Base64.getEncoder().encodeToString(basicAuth.getBytes(StandardCharsets.ISO_8859_1))).equals(auth)) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + store.agency + "\"");
			StubServers.sendText(ex, 401, "Authorization required");
			return;
		}
		exchange.set(ex);
		try {
			server.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
				public InputStream newInputStream() {
					return ex.getRequestBody();
				}

				public OutputStream newOutputStream() throws IOException {
					ex.getResponseHeaders().set("Content-Type", "text/xml");
					ex.sendResponseHeaders(200, 0);
					return ex.getResponseBody();
				}

				public void close() {
					ex.close();
				}
			});
		} catch (XmlRpcException e) {
			StubServers.sendText(ex, 400, "Bad request: " + e.getMessage());
		} finally {
			exchange.remove();
		}
	}

	private Object call(String method, Map<?, ?> params) throws XmlRpcException, IOException {
		Map<String, Object> result = new HashMap<String, Object>();
		if ("login".equals(method)) {
			String user = (String) params.get("userName");
			if (store.login(user, (String) params.get("password"))) {
				String session = store.open(user);
				exchange.get().getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
				result.put("status", "fullAccess");
				result.put("sessionId", session);
			} else {
				result.put("status", "noAccess");
				result.put("statusDescription", "Invalid user name or password");
			}
			return result;
		}
		String session = params.get("sessionId") != null ? (String) params.get("sessionId") : AgencySite.cookie(exchange.get(), COOKIE);
		String user = store.user(session);
		if ("logout".equals(method)) {
			store.close(session);
			result.put("status", "ok");
			return result;
		}
		if (user == null) throw new XmlRpcException(1001, "Session expired, please log in");
		if ("uploadMedia".equals(method)) {
			byte[] media = (byte[]) params.get("media");
			if (media == null || media.length == 0) throw new XmlRpcException(1002, "No media");
			result.put("mediaId", store.save(user, null, media, "pending", AgencySite.meta("mediaType", (String) params.get("mediaType"))));
		} else if ("getMediaInfo".equals(method)) {
			// the client keeps the id in a CHAR column and may send it padded with blanks
			Properties media = store.media(user, String.valueOf(params.get("mediaId")).trim());
			if (media == null) {
				result.put("status", "notFound");
			} else {
				result.put("status", media.getProperty("status"));
				result.put("totalDownloads", Integer.valueOf(media.getProperty("downloads")));
				result.put("totalEarnings", Double.valueOf(media.getProperty("earnings")));
			}
		} else if ("getStatistics".equals(method)) {
			AgencyStore.Totals t = store.totals(user);
			result.put("status", "ok");
			result.put("totalEarnings", Double.valueOf(t.earnings));
			result.put("thisMonthEarnings", Double.valueOf(t.monthEarnings));
			result.put("totalDownloads", Integer.valueOf(t.downloads));
			result.put("thisMonthDownloads", Integer.valueOf(t.monthDownloads));
			result.put("totalAccepted", Integer.valueOf(t.accepted));
		} else {
			throw new XmlRpcNoSuchHandlerException("No such method: dalrivex.saApi." + method);
		}
		return result;
	}
}
