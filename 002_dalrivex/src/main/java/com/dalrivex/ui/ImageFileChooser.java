/*
 * Builds a multi-selection file chooser that shows only directories and JPEG files and has a
 * PreviewLabel as its accessory.
 */
package com.dalrivex.ui;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class ImageFileChooser extends JFileChooser {
    /* UI elements */
    private PreviewLabel preview = null;

    private static Logger logger = null;

    public ImageFileChooser() {
        super();
        initialize();
    }

    /**
     * @param s current directory path
     */
    public ImageFileChooser(String s) {
        super(s);
        initialize();
    }

    private void initialize() {
        if (logger == null) {
            logger = Logger.getLogger(ImageFileChooser.class);
        }

        setFileFilter(new JpegFileFilter(this));
        preview = new PreviewLabel(this);
        setAccessory(preview);
        // Registering the preview as a property listener lets it react when this chooser changes
        // directory or selected file.
        addPropertyChangeListener(preview);
        setMultiSelectionEnabled(true);

    }
}
