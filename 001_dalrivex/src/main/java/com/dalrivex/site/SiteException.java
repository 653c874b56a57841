/*
 * Checked exception for site failures; every constructor passes at most the message to Exception,
 * so the site, id, username and site-object arguments are not kept.
 */
package com.dalrivex.site;

public class SiteException extends Exception {
	
	public SiteException() {
		super();
	}

	public SiteException(String message) {
		super(message);
	}

	public SiteException(String site, int sid, String username, String message) {
		super(message);
	}
	
	public SiteException(UploadSite2 site, String message) {
		super(message);
	}

}
