/*
 * Handles a window-close request on an image viewer frame so that its size is recorded through
 * ImageViewerFrame.saveWindowSize before the frame is released.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Hides the frame, stores its size, then disposes it.
        owner.setVisible(false);
        ImageViewerFrame.saveWindowSize(owner);
        owner.dispose();
    }

    DialogCloseListener(ImageViewerFrame frame)
    {
        owner = frame;
    }

    private ImageViewerFrame owner;
}
