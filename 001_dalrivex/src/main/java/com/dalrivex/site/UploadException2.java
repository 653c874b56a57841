/*
 * Unchecked, message-only exception; FtpUploader.upload logs the site out on catching it, then
 * rethrows it.
 */
package com.dalrivex.site;

public final class UploadException2 extends RuntimeException {

	public UploadException2(String message) {
		super(message);
	}
}
