/*
 * Sends two kinds of signed multipart POST, translation and keyword suggestion, through the one
 * post helper, which sets the host, port 80 and a socket timeout for each request. translate
 * URL-encodes the text and turns five numeric character references in the answer back into
 * characters. suggest first passes input in another language through translate. Each request
 * carries version "1.1", the client id from DbProperties and a signature made by
 * Sha1Hasher.hashConcatenated.
 */
package com.dalrivex.net;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;
import com.dalrivex.db.Sha1Hasher;
import com.dalrivex.icons.Language;

/**
 * Translation and keyword suggestion through the PSM API. Requests are signed with the client id.
 */
public final class Translator {
	private static Logger logger = Logger.getLogger(Translator.class);

	/**
	 * Only static methods are offered, so no instance is made.
	 */
	private Translator() {
	}

	/**
	 * Translates the text; returns null when a parameter is null.
	 */
	public static String translate(String text, Language fromLang, Language toLang) throws IOException {
		// Any null argument is logged and gives null without a request being sent.
		if (text == null || fromLang == null || toLang == null) {
			logger.error("Invalid translation parameters:" + text + ", " + fromLang + ", " + toLang
				+ " - no nulls accepted");
			return null;
		}
		// The text is encoded before it is both sent and signed, so the signature covers the
		// encoded form; for example "sea boat" becomes "sea+boat".
		String encoded = URLEncoder.encode(text, "UTF-8");
		String clientId = DbProperties.get("Client.Id");
		Part[] parts = {
			new StringPart("version", "1.1"),
			new StringPart("fromLanguage", fromLang.getCode()),
			new StringPart("toLanguage", toLang.getCode()),
			new StringPart("keywords", encoded),
			new StringPart("clientId", clientId),
			new StringPart("signature", Sha1Hasher.hashConcatenated("1.1",
				encoded + fromLang.getCode() + toLang.getCode() + clientId,
				"Invalid translation parameters:")) };
		// 120 * 1000 ms gives the translation a socket timeout of two minutes.
		String response = post("www.vendor.example", "/psmapi/translate.php", 120 * 1000, parts);
		// Only these five references are decoded, in this order; for example "&#34;sky&#34;"
		// becomes "\"sky\"". Because "&#38;" is replaced after the quote references, "&#38;#34;"
		// ends as "&#34;" and not as a quote.
		return response.replace("&#34;", "\"").replace("&#39;", "'").replace("&#38;", "&")
			.replace("&#60;", "<").replace("&#62;", ">");
	}

	/**
	 * Returns comma-separated keywords suggested for the keyword, which is first translated into
	 * English when typed in another language.
	 */
	public static String suggest(String keyword, Language from) throws IOException {
		Language english = Language.findByName("English");
		// A null language, or one identical to the English Language object from findByName, sends
		// the keyword as typed; any other language is translated first, and this can return null.
		String pattern = from == null || from == english ? keyword : translate(keyword, from, english);
		String parameter = DbProperties.get("Generate.Search.Timeout");
		// The timeout is never below 480000 ms. A property of 600000 gives 600000, and 1000 gives
		// 480000; a non-numeric value throws NumberFormatException.
		int timeout = parameter == null ? 480000 : Math.max(Integer.parseInt(parameter), 480000);
		String clientId = DbProperties.get("Client.Id");
		Part[] parts = {
			new StringPart("version", "1.1"),
			new StringPart("keywords", pattern),
			new StringPart("clientId", clientId),
			new StringPart("signature", Sha1Hasher.hashConcatenated("1.1", pattern + clientId, "SIGNATURE_SECRET")) };
		return post("www.uploadhub.example", "/psmapi/kwd_suggest.php", timeout, parts);
	}

	private static String post(String host, String path, int timeout, Part[] parts) throws IOException {
		HttpClient client = new HttpClient();
		// The host is set on the client's host configuration, so the method carries only the path;
		// requests go over plain HTTP on port 80.
		client.getHostConfiguration().setHost(host, 80, "http");
		PostMethod method = new PostMethod(path);
		method.setRequestHeader("User-Agent", "DalriVex/2.0.3");
		method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, new Integer(timeout));
		method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
		try {
			// Any status other than 200 throws HttpStatusException with the status line; the
			// finally block releases the connection on every path, including that one.
			if (client.executeMethod(method) != HttpStatus.SC_OK) {
				throw new HttpStatusException("HTTP request for http://" + host + path + " failed: " + method.getStatusLine());
			}
			return method.getResponseBodyAsString();
		} finally {
			method.releaseConnection();
		}
	}
}
