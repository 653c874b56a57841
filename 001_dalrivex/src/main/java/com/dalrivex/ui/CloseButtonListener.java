/*
 * Forwards a window-close request to the dialog's close button, so closing the window runs the
 * same action listeners as clicking that button.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseButtonListener extends WindowAdapter
{
    @Override
    public final void windowClosing(WindowEvent event)
    {
        owner.closeButton.doClick();
    }

    CloseButtonListener(MetadataExportDialog owner)
    {
        this.owner = owner;
    }

    private MetadataExportDialog owner;
}
