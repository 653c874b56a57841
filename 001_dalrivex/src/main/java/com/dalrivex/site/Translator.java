/*
 * Translator is a lazily created singleton that sends text to a remote translation page as a
 * multipart POST and returns the reply with five numeric character references turned back into
 * characters. translate obtains the shared instance, translateInternal checks its arguments and
 * handles encoding failures, and requestTranslation builds, signs and sends the request. The
 * entity table is static and is filled when the first instance is constructed.
 */
package com.dalrivex.site;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Sha1Hash;
import com.dalrivex.util.Language;

/**
 * Implementation of a translator using PSM API for translation. To use see the
 * translate method.
 */
public class Translator extends SiteBase {

	/**
	 * Filled only by the constructor, so unescapeEntities depends on getInstance having run first.
	 */
	private static TranslationPair entityRules[] = null;
	private static Logger logger = null;
	private static Translator instance = null;

	private Translator() {
		if (logger == null) {
			logger = Logger.getLogger(Translator.class);
		}
		if (entityRules == null) {
			entityRules = new TranslationPair[5];
			entityRules[0] = new TranslationPair(this, "&#34;", "\"");
			entityRules[1] = new TranslationPair(this, "&#39;", "'");
			entityRules[2] = new TranslationPair(this, "&#38;", "&");
			entityRules[3] = new TranslationPair(this, "&#60;", "<");
			entityRules[4] = new TranslationPair(this, "&#62;", ">");
		}
	}

	/**
	 * Rules run in table order and each source is used as a regular expression by replaceAll.
	 * Because "&#38;" is handled after the quote rules, "&#38;#34;" becomes "&#34;" and not a
	 * quote character.
	 */
	private static String unescapeEntities(String str) {
		for (int i = 0; i < entityRules.length; i++) {
			str =
				str.replaceAll(entityRules[i].getSourceText(),
					new String(entityRules[i].getTargetText()));
		}
		return str;
	}

	/**
	 * Synchronized so that concurrent first calls construct a single instance and the table is
	 * filled once.
	 */
	private static synchronized Translator getInstance() {
		if (instance == null) {
			instance = new Translator();
		}
		return instance;
	}

	/**
	 * The external entry of the Translator singleton. Translates the given 
	 * string from one language to another one.
	 * The real implementation is in the private method translateInternal
	 * which is called by this method.
	 */
	public static String translate(String from, Language fromLang, Language toLang)
			throws IOException {
		return getInstance().translateInternal(from, fromLang, toLang);

	}

	/**
	 * Internal implementation for the translate method. 
	 * The application should use only the class method translate.
	 */
	private String translateInternal(String from, Language fromLang, Language toLang)
			throws IOException {
		// Null input is logged and answered with null instead of an exception, the same result as
		// an encoding failure.
		if (from == null || fromLang == null || toLang == null) {
			logger.error("Invalid translation parameters:" + from + ", " + fromLang + ", " + toLang
				+ " - no nulls accepted");
			return null;
		}

		try {
			// UnsupportedEncodingException is caught here, while every other IOException from the
			// request reaches the caller.
			return unescapeEntities(requestTranslation(from, fromLang, toLang));
		} catch (UnsupportedEncodingException ex) {
			logger.error("Failed in URL encoding for pattern [" + from
				+ "], can not translate", ex);
		}
		return null;
	}

	/**
	 * Requests the translation from the API server and returns the response text.
	 */
	private String requestTranslation(String from, Language fromL, Language toL)
			throws IOException {
		HttpClient client = new HttpClient();
		client.getHostConfiguration().setHost("www.vendor.example", 80, "http");
		PostMethod method = new PostMethod("/psmapi/translate.php");
		method.setRequestHeader("User-Agent", getUserAgent());
		// The socket read timeout of 120 seconds is set in milliseconds.
		int timeoutMiliseconds = 120 * 1000;
		method.getParams().setParameter(HttpMethodParams.SO_TIMEOUT, timeoutMiliseconds);
		// The text is URL-encoded, not Base64-encoded, so "a b" is sent as "a+b".
		String from_b64 = URLEncoder.encode(from, "UTF-8");
		String userId = DbProperties.get("Client.Id");

		Part[] parts =
			{
				new StringPart("version", "1.1"),
				new StringPart("fromLanguage", fromL.getCode()),
				new StringPart("toLanguage", toL.getCode()),
				new StringPart("keywords", from_b64),
				new StringPart("clientId", userId),
				new StringPart("signature", Sha1Hash.hashConcat("1.1",
					from_b64 + fromL.getCode() + toL.getCode() + userId,
					"Invalid translation parameters:")) };

		method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));

		try {
			client.executeMethod(method);
			return method.getResponseBodyAsString();
		} finally {
			// The connection is released even when sending fails, after the body has already been
			// read into a string.
			method.releaseConnection();
		}
	}
}
