package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter
{
    @Override
    public final void windowClosing(WindowEvent e)
    {
        // Hides the frame before its image is cleared and the frame is disposed.
        owner.setVisible(false);
        ImageViewerFrame.clearImage(owner);
        owner.dispose();
    }

    DialogCloseListener(ImageViewerFrame frame)
    {
        owner = frame;
    }

    private ImageViewerFrame owner;
}
