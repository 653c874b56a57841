/*
 * Close handler for the upload window: cancels any upload in progress first, then closes the
 * window.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {
    private UploadFrame dialog;

    CloseActionListener(UploadFrame d) {
        dialog = d;
    }

    public final void actionPerformed(ActionEvent e) {
        dialog.cancelUpload();
        dialog.close();
    }
}
