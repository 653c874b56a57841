/*
 * Accepts action events from a MetadataExportDialog component and does nothing with them.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoOpActionListener implements ActionListener {
    private MetadataExportDialog outer;

    NoOpActionListener(MetadataExportDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // do nothing
    }
}
