package com.dalrivex.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

/**
 * A one-request-per-connection HTTPS server for a handler of com.sun.net.httpserver, writing the
 * header names in their canonical case ("Set-Cookie"). com.sun.net.httpserver writes "Set-cookie",
 * and Alamy's client looks for the header "Set-Cookie" by its exact name.
 */
final class CanonicalServer {
	private final ServerSocket socket;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	CanonicalServer(SSLContext ssl, InetSocketAddress address, HttpHandler handler) throws IOException {
		socket = ssl.getServerSocketFactory().createServerSocket();
		socket.bind(address);
		executor.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					executor.execute(() -> serve(s, handler));
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// closed
		}
		executor.shutdownNow();
	}

	private static void serve(Socket s, HttpHandler handler) {
		try {
			InputStream in = s.getInputStream();
			String[] request = line(in).split(" ");
			Headers headers = new Headers();
			for (String h = line(in); h.length() > 0; h = line(in)) {
				int colon = h.indexOf(':');
				headers.add(h.substring(0, colon).trim(), h.substring(colon + 1).trim());
			}
			String length = headers.getFirst("Content-Length");
			byte[] body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
			handler.handle(new Exchange(s, request[0], URI.create(request[1]), headers, body));
		} catch (Exception e) {
			// the client sees the connection closed
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) throw new IOException("Connection closed");
			if (c != '\r') line.write(c);
		}
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	private static final class Exchange extends HttpExchange {
		private final Socket socket;
		private final String method;
		private final URI uri;
		private final Headers requestHeaders;
		private final Headers responseHeaders = new Headers();
		private InputStream body;
		private OutputStream out;
		private int status = -1;

		Exchange(Socket socket, String method, URI uri, Headers requestHeaders, byte[] body) throws IOException {
			this.socket = socket;
			this.method = method;
			this.uri = uri;
			this.requestHeaders = requestHeaders;
			this.body = new ByteArrayInputStream(body);
			this.out = socket.getOutputStream();
		}

		public void sendResponseHeaders(int code, long length) throws IOException {
			status = code;
			StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " Status\r\nConnection: close\r\n");
			// A length of 0 gives "Content-Length: 0" here, unlike com.sun.net.httpserver, where 0
			// means a chunked body of any length.
			if (length >= 0) responseHeaders.set("Content-Length", Long.toString(length));
			for (Map.Entry<String, List<String>> h : responseHeaders.entrySet()) {
				StringBuilder name = new StringBuilder();
				for (String part : h.getKey().split("-")) {
					name.append(name.length() > 0 ? "-" : "").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
				}
				for (String value : h.getValue()) head.append(name).append(": ").append(value).append("\r\n");
			}
			out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		}

		public Headers getRequestHeaders() {
			return requestHeaders;
		}

		public Headers getResponseHeaders() {
			return responseHeaders;
		}

		public URI getRequestURI() {
			return uri;
		}

		public String getRequestMethod() {
			return method;
		}

		/**
		 * The exchange has no context in this stub: null here, unlike the JDK's exchange, which
		 * gives the context that the handler was registered on.
		 */
		public HttpContext getHttpContext() {
			return null;
		}

		public void close() {
			try {
				out.flush();
			} catch (IOException e) {
				// closed
			}
		}

		public InputStream getRequestBody() {
			return body;
		}

		public OutputStream getResponseBody() {
			return out;
		}

		public InetSocketAddress getRemoteAddress() {
			return (InetSocketAddress) socket.getRemoteSocketAddress();
		}

		public int getResponseCode() {
			return status;
		}

		public InetSocketAddress getLocalAddress() {
			return (InetSocketAddress) socket.getLocalSocketAddress();
		}

		public String getProtocol() {
			return "HTTP/1.1";
		}

		/**
		 * setAttribute ignores its arguments and getAttribute always gives null here, unlike the
		 * JDK's exchange, which returns what was set.
		 */
		public Object getAttribute(String name) {
			return null;
		}

		public void setAttribute(String name, Object value) {
		}

		public void setStreams(InputStream i, OutputStream o) {
			if (i != null) body = i;
			if (o != null) out = o;
		}

		public HttpPrincipal getPrincipal() {
			return null;
		}
	}
}
