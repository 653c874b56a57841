/*
 * Opens the user's mail handler with a prefilled message asking the recipient to support the
 * application, by passing a mailto URI to SystemUtils.openInBrowser. Any exception from building
 * or opening it is logged on MainWindow's logger and shown in an error dialog that adds the
 * exception message.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.icons.SystemUtils;

final class EnhanceSupportMailListener implements ActionListener {
    private MainWindow window;

    EnhanceSupportMailListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            // %0A is a percent-encoded line feed, so each segment that starts with it begins a new
            // line of the body, and %0A%0A leaves a blank line.
            String msg = "mailto://?subject=Please enhance your support for DalriVex"
                + "&body="
                + "Dear Sir/Madam,"
                + "%0AI submit images to your web site using DalriVex desktop software "
                + "(http://stockapp.example, mailto://support@vendor.example)."
                + "%0AI like this application since it saves me a lot of time while preparing "
                + "and uploading my artwork to your agency."
                + "%0AWith DalriVex I can deliver you more images, sell more and faster."
                + "%0AI kindly ask you to enhance your support for this valued software, "
                + "helping me and other contributors to work more efficiently."
                + "%0A%0AThank you!"
                + "%0A";
            SystemUtils.openInBrowser(msg);
            return;
        } catch (Exception ex) {
            String text = "Can not launch web browser";
            MainWindow.logger.error(text, ex);
            DialogUtil.showErrorDialog(window, text + "\n" + ex.getMessage(), "Can not open web browser");
        }
    }
}

// end of EnhanceSupportMailListener.java
