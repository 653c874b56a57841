package com.dalrivex.db;

import com.dalrivex.exif.ImageFile;

/**
 * Callback for ThumbnailCreator. isStopRequested() is polled before each file, and onThumbnailReady
 * gets the full thumbnail path.
 */
public interface ThumbnailListener
{
	public void onThumbnailReady(ImageFile file, String thumbnailPath);
	public boolean isStopRequested();

}
