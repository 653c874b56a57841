/*
 * Checked exception carrying only a message; getMessage returns the superclass message unchanged.
 */
package com.dalrivex.site;

public final class UploadException extends Exception {
	@SuppressWarnings("unused")
	private Exception exception=null;
	public UploadException(String message) {
		super(message);
	}
	public final String getMessage() {
		return super.getMessage();
	}
}
