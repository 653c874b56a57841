/*
 * Opens the user's mail handler with a prefilled message recommending the application, by passing
 * a mailto URI to SystemUtils.openInBrowser. Any exception is logged on MainWindow's logger and
 * shown in an error dialog with its message.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.icons.SystemUtils;

final class ShareAppMailListener implements ActionListener {
    private MainWindow window;

    ShareAppMailListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            // The body text follows &body= and uses %0A for each line break; the trailing %0A ends
            // it with a line feed.
            String param = "mailto://?subject=Take a look: a FREE desktop app which helps to sell photos online"
                + "&body="
                + "Hi,"
                + "%0AI found DalriVex (http://stockapp.example), a free desktop application " +
                  "which helps to sell photos online, preparing and uploading images to all top microstocks."
                + "%0AThe software works on Mac and Windows, and I am trying it on my computer now. " +
                  "It helps in keywording and translation, and can upload folders."
                + "%0AThought you might be interested to give it a try."
                + "%0A%0ACheers!"
                + "%0A";
            SystemUtils.openInBrowser(param);
            return;
        } catch (Exception ex) {
            String text = "Can not launch web browser";
            MainWindow.logger.error(text, ex);
            DialogUtil.showErrorDialog(window, text + "\n" + ex.getMessage(), "Can not open web browser");
        }
    }
}

// end of ShareAppMailListener.java
