/*
 * Builds a thumbnail for the preview's current file on a worker thread, then sets the preview's
 * thumbnail on the label in done, which SwingWorker runs on the event thread.
 */
package com.dalrivex.ui;

import java.util.ArrayList;

import javax.swing.SwingConstants;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.db.ThumbnailCreator;

final class ThumbnailLoader extends SwingWorker {
    private PreviewLabel preview;

    ThumbnailLoader(PreviewLabel outer) {
        super();
        this.preview = outer;
    }

    protected final void done() {
        preview.setIcon(preview.thumbnail);
        preview.setVerticalAlignment(SwingConstants.CENTER);
        preview.setHorizontalAlignment(SwingConstants.CENTER);
        preview.setText(null);
    }

    public final Object doInBackground() {
        // The creator takes a list, so the single current file is wrapped in a one-element list.
        ArrayList cachedFiles = new ArrayList(1);
        cachedFiles.add(preview.currentFile);
        new ThumbnailCreator().createThumbnails(cachedFiles, preview);
        return null;
    }
}
