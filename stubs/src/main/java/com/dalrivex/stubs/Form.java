/*
 * Splits a multipart/form-data body at its boundary delimiter and keeps, for each part name, the
 * raw bytes, the text (in the part's charset, else UTF-8) and any file name. A repeated name
 * overwrites these, but all() still returns every UTF-8 text, in order.
 */
package com.dalrivex.stubs;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * The parts of a multipart/form-data request body, by name.
 */
final class Form {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)");
	final Map<String, byte[]> data = new HashMap<String, byte[]>();
	final Map<String, String> values = new HashMap<String, String>();
	final Map<String, String> fileNames = new HashMap<String, String>();
	private final Map<String, List<String>> lists = new HashMap<String, List<String>>();

	Form(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) throw new IOException("Not a multipart request: " + type);
		byte[] body = ex.getRequestBody().readAllBytes();
		byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headersStart = start + delimiter.length + 2; // the CRLF after the delimiter
			int next = indexOf(body, delimiter, headersStart);
			if (next < 0 || body[start + delimiter.length] == '-') break;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
			byte[] content = new byte[next - 2 - (headersEnd + 4)]; // the CRLF before the delimiter
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			Matcher m = NAME.matcher(headers);
			if (m.find()) {
				String name = m.group(1);
				data.put(name, content);
				lists.computeIfAbsent(name, k -> new ArrayList<String>()).add(new String(content, StandardCharsets.UTF_8));
				Matcher cs = CHARSET.matcher(headers);
				values.put(name, new String(content, cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8));
				Matcher f = FILENAME.matcher(headers);
				if (f.find()) fileNames.put(name, f.group(1));
			}
			start = next;
		}
	}

	String get(String name) {
		return values.get(name);
	}

	/** All the values of a field that is sent more than once, in their order. */
	List<String> all(String name) {
		return lists.containsKey(name) ? lists.get(name) : new ArrayList<String>();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}
