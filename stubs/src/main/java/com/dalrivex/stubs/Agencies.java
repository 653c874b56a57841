package com.dalrivex.stubs;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The stand-ins of 001's servers, beside 002's: the agency web sites on the HTTP and HTTPS servers
 * of StubServers (chosen by host name), CanStockPhoto's XML-RPC API on /api/psm.php of the HTTPS
 * server, PantherMedia's on its own HTTPS server on port 8443, Alamy's secure site on port 443 of
 * 127.0.2.N (see CanonicalServer), the FTP servers of ShutterStock (127.0.0.N) and DreamsTime
 * (127.0.1.N), where 127.0.0.N is the stand-ins' address (the hosts files map the names to these
 * addresses), the upload report and
 * registration servers, and 001's update files (updates-001/, for the user agent of 001).
 * Accounts come from agencies.properties; what the agencies store goes to agencies/AGENCY/USER/.
 */
final class Agencies {
	private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
	private final HttpsServer panther;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final FtpAgency shutterstock;
	private final FtpAgency dreamstime;
	private final CanonicalServer secureAlamy;

	Agencies(File config, File state, HttpServer http, HttpsServer https, InetAddress loopback) throws Exception {
		File accounts = new File(config, "agencies.properties");
		route(new IStockPhoto(new AgencyStore("iStockPhoto", accounts, state)), "www.istockphoto.com", "secure.istockphoto.com", "uploads.istockphoto.com");
		route(new Stock123rf(new AgencyStore("123rf", accounts, state)), "www.123rf.com", "submit.123rf.com");
		route(new BigStockPhoto(new AgencyStore("BigStockPhoto", accounts, state)), "www.bigstockphoto.com", "webupload.bigstockphoto.com");
		route(new Fotolia(new AgencyStore("Fotolia", accounts, state)), "www.fotolia.com", "download.fotolia.com", "us.fotolia.com");
		Alamy alamy = new Alamy(new AgencyStore("Alamy", accounts, state));
		route(alamy, "upload.alamy.com");
		AgencyStore dreamsTime = new AgencyStore("DreamsTime", accounts, state);
		route(new DreamsTime(dreamsTime), "www.dreamstime.com");
		HttpHandler router = ex -> {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			HttpHandler site = hosts.get(host);
			if (site == null) StubServers.sendText(ex, 404, "No stand-in for " + host);
			else site.handle(ex);
		};
		http.createContext("/", router);
		https.createContext("/", router);
		https.createContext("/api/psm.php", new SaApi(new AgencyStore("CanStockPhoto", accounts, state), "psm:API_PASSWORD"));
		panther = HttpsServer.create(new InetSocketAddress(loopback, 8443), 0);
		panther.setHttpsConfigurator(new HttpsConfigurator(https.getHttpsConfigurator().getSSLContext()));
		panther.createContext("/dalrivex.php", new SaApi(new AgencyStore("PantherMedia", accounts, state), "xmlrpc:PASSWORD_PLACEHOLDER"));
		panther.setExecutor(executor);
		panther.start();
		secureAlamy = new CanonicalServer(https.getHttpsConfigurator().getSSLContext(),
			new InetSocketAddress(beside(loopback, 2), 443), alamy);
		shutterstock = new FtpAgency(new AgencyStore("ShutterStock", accounts, state), loopback);
		dreamstime = new FtpAgency(dreamsTime, beside(loopback, 1));
		http.createContext("/psmapi/psm_api_handler.php", new UploadReports(new File(state, "reports")));
		http.createContext("/psmapi/register_free_copy.php", new Registration());
		// 001 and 002 ask for the same update files: 001 gets its own
		http.removeContext("/update/");
		UpdateSite updates = new UpdateSite(new File(config, "updates"));
		UpdateSite updates001 = new UpdateSite(new File(config, "updates-001"));
		http.createContext("/update/", ex -> (is001(ex) ? updates001 : updates).handle(ex));
	}

	/** 127.0.n.N for the stand-ins' address 127.0.0.N. */
	private static InetAddress beside(InetAddress loopback, int n) throws IOException {
		byte[] address = loopback.getAddress();
		address[2] = (byte) n;
		return InetAddress.getByAddress(address);
	}

	private static boolean is001(HttpExchange ex) {
		return "DalriVex/1.8.1".equals(ex.getRequestHeaders().getFirst("User-Agent"));
	}

	private void route(HttpHandler site, String... names) {
		for (String name : names) hosts.put(name, site);
	}

	void stop() {
		panther.stop(0);
		secureAlamy.stop();
		executor.shutdownNow();
		shutterstock.stop();
		dreamstime.stop();
	}
}
