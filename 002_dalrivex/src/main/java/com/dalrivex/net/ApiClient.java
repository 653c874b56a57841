package com.dalrivex.net;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

import com.dalrivex.db.DbProperties;

/**
 * Client of the Lightburner.com API. Each request is one multipart POST naming its "action", sent
 * with the account's user name and password; the answer is JSON text.
 */
public final class ApiClient {
	private static final String API_URL = "https://lightburner.com/api/";
	private static Logger logger = null;
	private HttpClient client = null;
	private String username = null;
	private String password = null;

	public ApiClient(String username, String password) {
		if (logger == null) {
			logger = Logger.getLogger(ApiClient.class);
		}
		this.username = username;
		this.password = password;
		client = new HttpClient();
	}

	/**
	 * Posts the given parts plus "username" and "password" and returns the response body. Any
	 * status other than 200 (403 for wrong credentials) throws HttpStatusException.
	 */
	public final String postRequest(Part[] parts) throws IOException {
		Part[] request = new Part[parts.length + 2];
		System.arraycopy(parts, 0, request, 0, parts.length);
		request[parts.length] = new StringPart("username", username);
		request[parts.length + 1] = new StringPart("password", password);

		PostMethod method = new PostMethod(API_URL);
		method.setRequestHeader("User-Agent", "DalriVex/2.0.3");
		if (DbProperties.get("Upload.Timeout") != null) {
			method.getParams().setParameter("http.socket.timeout", new Integer(Integer.parseInt(DbProperties.get("Upload.Timeout"))));
		}
		method.setRequestEntity(new MultipartRequestEntity(request, method.getParams()));
		try {
			if (client.executeMethod(method) != HttpStatus.SC_OK) {
				throw new HttpStatusException("HTTP request for " + API_URL + " failed: " + method.getStatusLine());
			}
			String response = method.getResponseBodyAsString();
			if (logger.isTraceEnabled()) {
				logger.trace(response);
			}
			return response;
		} finally {
			method.releaseConnection();
		}
	}
}
