package com.dalrivex.ui;

import java.io.File;

/**
 * Accepts and removes every file, never reports itself empty and ignores progress.
 */
final class AcceptAllFileFilter implements FileSelectionHandler {
  AcceptAllFileFilter(ApplyMetadataAction applyMetadataAction) {
  }

  public final boolean addFile(File file, int length) {
    return true;
  }

  public final boolean isEmpty() {
    return false;
  }

  public final void setProgress(int progSize) {
  }

  public final boolean removeFile(File f, int totalFileCount) {
    return true;
  }

}
