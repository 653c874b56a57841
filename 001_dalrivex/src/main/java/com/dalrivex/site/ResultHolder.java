/*
 * Keeps the string passed to onThumbnailCreated so a caller can read it afterwards with getResult.
 * isCancelled always returns false, so the thumbnail work is never told to stop.
 */
package com.dalrivex.site;

import com.dalrivex.database.ThumbnailCallback;
import com.dalrivex.indexing.ImageFile;

final class ResultHolder
implements ThumbnailCallback
{
	private ResultHolder(UploadSite site, byte b) {
	}

	ResultHolder(UploadSite site) {
		this(site, (byte) 0);
	}

	private String result;

	public final boolean isCancelled() {
		return false;
	}

	public final void onThumbnailCreated(ImageFile imageFile, String result) {
		this.result = result;
	}

	public final String getResult() {
		return this.result;
	}
}
