package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close button handler; repeats WindowCloseListener so both ways of closing store the window size.
 */
final class CloseButtonListener implements ActionListener {
    private ImageViewerFrame frame;

    CloseButtonListener(ImageViewerFrame outer) {
        this.frame = outer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        /* Hide the viewer */
        frame.setVisible(false);

        /* Save window size before closing */
        ImageViewerFrame.saveWindowSize(frame);
        /* Destroy the viewer */
        frame.dispose();
    }
}
