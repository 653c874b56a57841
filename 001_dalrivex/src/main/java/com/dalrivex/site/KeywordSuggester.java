/*
 * Sends a list of keywords to a remote suggestion service and returns the keywords parsed from its
 * reply. suggestKeywords joins the list, and fetchSuggestions makes one signed multipart POST with
 * a new HttpClient on each call.
 */
package com.dalrivex.site;

import java.io.IOException;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.log4j.Logger;

import com.dalrivex.database.DbProperties;
import com.dalrivex.database.Sha1Hash;
import com.dalrivex.indexing.ImageFile;

public class KeywordSuggester extends SiteBase {

	private int timeoutMs = 480000;
	private static Logger log = null;
	
	public KeywordSuggester() {
		if(log==null){
			log = Logger.getLogger(KeywordSuggester.class);
		}
	}
	/**
	 * Joins the entries with commas and no spaces, e.g. [sky, sea] becomes sky,sea. A null or
	 * empty list logs an error and returns null without querying.
	 */
	public List suggestKeywords(List keywords) throws IOException {
		if(keywords == null || keywords.size()==0){
			log.error("No keywords in the search pattern");
			return null;
		}
		StringBuilder searchPattern = new StringBuilder(512);
		for(int i=0; i<keywords.size(); i++){
			String k = (String)keywords.get(i);
			searchPattern.append(k);
			if(i<keywords.size()-1){
				searchPattern.append(",");
			}
		}
		
		List suggestions = fetchSuggestions(searchPattern.toString());
		
		return suggestions;
	}
	
	private List fetchSuggestions(String searchPattern) throws IOException {
		HttpClient httpClient = new HttpClient();
		httpClient.getHostConfiguration().setHost("www.uploadhub.example", 80, "http");
		
		PostMethod method = new PostMethod("/psmapi/kwd_suggest.php");
		method.setRequestHeader("User-Agent", getUserAgent());
		// The configured timeout can only raise the 480000 ms default, never lower it: 600000 is
		// used as is, and 1000 becomes 480000. A non-numeric value makes Integer.parseInt throw.
		String parameter = DbProperties.get("Generate.Search.Timeout");
		int timeout = timeoutMs;
		if (parameter != null) {
			timeout = Math.max(Integer.parseInt(parameter), timeoutMs);
		}
		
		method.getParams().setParameter("http.socket.timeout", new Integer(timeout));
		
		final String clientId = DbProperties.get("Client.Id");

		Part parts[] = new Part[] {
			new StringPart("version", "1.1"),
			new StringPart("keywords", searchPattern),
			new StringPart("clientId", clientId),
			new StringPart("signature", Sha1Hash.hashConcat("1.1", searchPattern + clientId, "SIGNATURE_SECRET")),
		};
		
		method.setRequestEntity(new MultipartRequestEntity(parts, method.getParams()));
		
		String response;
		// The body is read before releaseConnection in the finally block, which frees the
		// connection even when the request fails.
		try {
			httpClient.executeMethod(method);
			response = method.getResponseBodyAsString();
		} finally {
			method.releaseConnection();
		}
		return ImageFile.parseKeywords(response);
	}


	
	
	
}
