package com.dalrivex.database;

import com.dalrivex.indexing.ImageFile;

/**
 * Report results from thumbnail generation
 */
public interface ThumbnailCallback {

  /**
   * called when Thumbnail generation for the file complete
   */
  void onThumbnailCreated(ImageFile file, String thumbnailName);

  /**
   * @return <code>true</code> if thumbnail generation must be cancelled
   */
  boolean isCancelled();
}
