/*
 * Abstract base for sites: the first instance creates the class-wide logger, and getUserAgent
 * returns a fixed agent string.
 */
package com.dalrivex.site;

import org.apache.log4j.Logger;

public abstract class SiteBase {

	@SuppressWarnings("unused")
	private static Logger log = null;
	

	public SiteBase() {
		if (log == null) {
			log = Logger.getLogger(SiteBase.class);
		}
	}

	protected static String getUserAgent() {
		return "DalriVex/1.8.1";
	}

}
