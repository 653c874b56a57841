/*
 * Opens a support email in the user's mail handler, with a subject that ends with the stored
 * Client.Id value, where %20 stands for each space. Failures are logged and shown in an error
 * dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.db.DbProperties;
import com.dalrivex.icons.SystemUtils;

final class SupportMailListener implements ActionListener {
    private MainWindow window;

    SupportMailListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            // If DbProperties.get returns null, string concatenation puts the text null after
            // cid=.
            SystemUtils.openInBrowser("mailto:support@vendor.example?subject=Support%20request%20cid="
                                     + DbProperties.get("Client.Id"));
            return;
        } catch (Exception ex) {
            String msg = "Can not launch web browser";
            MainWindow.logger.error(msg, ex);
            DialogUtil.showErrorDialog(window, msg + "\n" + ex.getMessage(), "Can not open web browser");
        }
    }
}

// end of SupportMailListener.java
