package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * With DO_NOTHING_ON_CLOSE set, this listener is the only way the window frame closes the dialog.
 */
final class ExportDialogWindowListener extends WindowAdapter {
    private MetadataExportDialog dialog;

    ExportDialogWindowListener(MetadataExportDialog dialog) {
        super();
        this.dialog = dialog;
    }

    public final void windowClosing(WindowEvent e) {
        //closing the window acts like pressing the Close button
        dialog.closeButton.doClick();
    }
}
