package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Does nothing when triggered; the owner dialog passed to the constructor is only stored.
 */
final class EmptyActionListener implements ActionListener
{
    private MetadataExportDialog owner;

    public void actionPerformed(ActionEvent e)
    {
    }

    EmptyActionListener(MetadataExportDialog owner)
    {
        this.owner = owner;
    }
}
