/*
 * Passes the log file URL from AppResources to SystemUtils.openInBrowser and returns. Any
 * exception is logged on MainWindow's logger and reported in an error dialog whose text ends with
 * the exception's message.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.icons.AppResources;
import com.dalrivex.icons.SystemUtils;

/**
 *
 * 'Opens an external Internet browser to view log files.'
 */
final class OpenLogListener implements ActionListener {
    private MainWindow window;

    OpenLogListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            SystemUtils.openInBrowser(AppResources.getLogFileUrl());
            return;
        } catch (Exception ex) {
            String text = "Can not launch web browser to view the log file";
            MainWindow.logger.error(text, ex);
            DialogUtil.showErrorDialog(window, text + "\n" + ex.getMessage(), "Can not open log viewer");
        }
    }
}

// end of OpenLogListener.java
