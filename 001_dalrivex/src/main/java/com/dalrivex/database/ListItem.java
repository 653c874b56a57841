package com.dalrivex.database;

/**
 * A Derby database URL with its connection attributes (";create=..;dataEncryption=true;"). The
 * connection URL adds the boot password that an encrypted database needs on creation and on
 * every later boot.
 */
public class ListItem {
	private static final String BOOT_PASSWORD = "DalriVex_v1_0_0";
	private final String url;

	public ListItem(String url) {
		this.url = url;
	}

	public final String toConnectionUrl() {
		return url + (url.endsWith(";") ? "" : ";") + "bootPassword=" + BOOT_PASSWORD;
	}
}
