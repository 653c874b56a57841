/*
 * Forwards each action event it receives to the close-button handler of the MetadataExportDialog
 * given at construction.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondActionForwarder implements ActionListener {
    private MetadataExportDialog outer;

    SecondActionForwarder(MetadataExportDialog outer) {
        this.outer = outer;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        this.outer.closeButtonActionPerformed(e);
    }
}
