/*
 * A FileSelectionHandler that lets indexing go ahead for every file: both per-file callbacks
 * return true, cancellation is always reported as false, and the file count is dropped.
 */
package com.dalrivex.ui;

import java.io.File;

/**
 * Indexes every file, never cancels and ignores the file count.
 */
final class AcceptAllFileFilter implements FileSelectionHandler {
  AcceptAllFileFilter(ApplyMetadataAction applyMetadataAction) {
  }

  public final boolean beforeFileIndexing(File file, int length) {
    return true;
  }

  public final boolean isIndexingCancelled() {
    return false;
  }

  public final void setFileCount(int progSize) {
  }

  public final boolean afterFileIndexing(File f, int totalFileCount) {
    return true;
  }

}
