/*
 * Fills the main window's title, description and keywords fields from an image file on a
 * SwingWorker background thread, then refreshes the keyword count.
 */
package com.dalrivex.ui;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.exif.ImageFile;

final class MetadataLoader extends SwingWorker {
    private MainWindow window;
    private ImageFile file;

    MetadataLoader(MainWindow window, ImageFile file) {
        this.window = window;
        this.file = file;
    }

    private Void load() {
        try {
            // Cleared first, so a failed read leaves no earlier file's text to be saved here.
            window.getTitleField().setText("");
            window.getDescriptionField().setText("");
            window.getKeywordsPane().setText("");
            // A null file leaves all three fields empty.
            if (file != null) {
                window.getTitleField().setText(file.getTitle());
                window.getDescriptionField().setText(file.getDescription());
                window.getKeywordsPane().setText(file.getKeywords());
            }
        } catch (Exception e) {
            // Logged only at debug level, but also shown to the user in an alert with the
            // exception's message.
            String msg = "Failed to get metadata for file [" + file.getPath() + "]";
            MainWindow.logger.debug(msg, e);
            DialogUtil.showErrorAlert(msg + "\n" + e.getMessage());
        } finally {
            // Runs after success or failure so the count matches whatever the fields now hold.
            window.updateKeywordCount();
            // any further failure is swallowed here
            return null;
        }
    }

    public Object doInBackground() {
        return load();
    }
}

// end of MetadataLoader.java
