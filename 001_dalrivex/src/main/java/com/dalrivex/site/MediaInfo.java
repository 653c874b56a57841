/*
 * Mutable holder for one media item's status code, download count and earnings, which start at 1,
 * 0 and 0. The constructor's mediaId argument is not stored.
 */
package com.dalrivex.site;

public final class MediaInfo {

	private int status = 1;
	private int downloads = 0;
	private float earnings = 0;
	
	public MediaInfo(String mediaId) {
		super();
	}

	public final int getStatus() {
		return status;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final int getDownloads() {
		return downloads;
	}
	
	public final void setDownloads(int downloads) {
		this.downloads = downloads;
	}
	
	public final float getEarnings() {
		return earnings;
	}
	
	public final void setEarnings(float earnings) {
		this.earnings = earnings;
	}
}
