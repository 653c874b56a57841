/*
 * Runs UploadFilesTable.updateForFile for one image on a SwingWorker background thread. Any
 * throwable is logged to the table's logger instead of propagating, and the worker's result is
 * always null.
 */
package com.dalrivex.ui;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.indexing.ImageFile;

final class ProcessFileWorker extends SwingWorker {
    private ImageFile file;
    private UploadFilesTable owner;

    ProcessFileWorker(UploadFilesTable owner, ImageFile file) {
        this.owner = owner;
        this.file = file;
    }

    private Void processFile() {
        try {
            owner.updateForFile(file);
        } catch (Throwable t) {
            UploadFilesTable.log.error(t);
        }
        return null;
    }

    public final Object doInBackground() {
        return processFile();
    }

}
