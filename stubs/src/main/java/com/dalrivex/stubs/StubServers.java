package com.dalrivex.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Starts the stand-ins on the loopback address: the Lightburner API over HTTPS on port 443, and the
 * translation, keyword suggestion and update servers over HTTP on port 80.
 * Arguments: the config folder (accounts.properties, updates/) and the state folder (tls/, media/).
 */
public final class StubServers {
	public static final String STORE_PASSWORD = "changeit";
	private final HttpsServer https;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Agencies agencies;

	/**
	 * @param loopback the address to listen on, 127.0.0.1 or another loopback address where the
	 *        host names resolve to (the tests use 127.0.0.2, so that they can run beside stand-ins
	 *        that are started by hand)
	 */
	public StubServers(File config, File state, InetAddress loopback) throws Exception {
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(state, "tls"))));
		https.createContext("/api/", new Lightburner(new File(config, "accounts.properties"), new File(state, "media")));
		https.setExecutor(executor);
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/psmapi/", new PsmApi());
		http.createContext("/update/", new UpdateSite(new File(config, "updates")));
		http.setExecutor(executor);
		agencies = new Agencies(config, state, http, https, loopback);
		https.start();
		http.start();
	}

	public void stop() {
		https.stop(0);
		http.stop(0);
		executor.shutdownNow();
		agencies.stop();
	}

	/**
	 * Makes a key pair with a self-signed certificate for lightburner.com in tls/keystore.p12 and the
	 * certificate alone in tls/truststore.p12 (the clients' trust store), unless they exist.
	 */
	static SSLContext sslContext(File dir) throws Exception {
		File keystore = new File(dir, "keystore.p12");
		File truststore = new File(dir, "truststore.p12");
		if (!truststore.isFile()) {
			dir.mkdirs();
			keystore.delete();
			File cert = new File(dir, "lightburner.pem");
			keytool("-genkeypair", "-alias", "lightburner", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=lightburner.com", "-ext", "SAN=dns:lightburner.com,ip:127.0.0.1",
				"-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
			keytool("-exportcert", "-rfc", "-alias", "lightburner", "-file", cert.getPath(),
				"-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
			File tmp = new File(dir, "truststore.tmp");
			tmp.delete();
			keytool("-importcert", "-noprompt", "-alias", "lightburner", "-file", cert.getPath(),
				"-keystore", tmp.getPath(), "-storetype", "PKCS12", "-storepass", STORE_PASSWORD);
			if (!tmp.renameTo(truststore)) throw new IOException("Can not write " + truststore);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keystore);
		try {
			ks.load(in, STORE_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		System.arraycopy(args, 0, command, 1, args.length);
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static void sendText(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		File config = new File(args.length > 0 ? args[0] : "stubs/data");
		File state = new File(args.length > 1 ? args[1] : "stubs/target/state");
		new StubServers(config, state, InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }));
		System.out.println("Stand-ins listening on 127.0.0.1:443 (lightburner.com) and 127.0.0.1:80 "
			+ "(www.vendor.example, www.uploadhub.example); trust store " + new File(state, "tls/truststore.p12"));
	}
}
