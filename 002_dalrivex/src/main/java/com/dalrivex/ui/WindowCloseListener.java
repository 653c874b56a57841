package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the title-bar close with the same steps as the Close button, so the size is saved either
 * way.
 */
final class WindowCloseListener extends WindowAdapter {
    private ImageViewerFrame frame;

    WindowCloseListener(ImageViewerFrame outer) {
        super();
        this.frame = outer;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        /* Hide the viewer */
        frame.setVisible(false);

        /* Save window size before closing */
        ImageViewerFrame.saveWindowSize(frame);
        /* Destroy the viewer */
        frame.dispose();
    }
}
