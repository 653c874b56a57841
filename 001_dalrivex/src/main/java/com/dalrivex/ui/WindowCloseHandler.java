package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * "onWindowClosing" event listener
 */
final class WindowCloseHandler extends WindowAdapter {
    private MainFrame dialog = null;

    WindowCloseHandler(MainFrame dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Closing the main window is routed through MainFrame.exitApplication(dialog, true) rather than handled here.
     */
    public final void windowClosing(WindowEvent e) {
        MainFrame.exitApplication(dialog, true);
    }
}
