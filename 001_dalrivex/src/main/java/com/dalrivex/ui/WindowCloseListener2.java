package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Passes the window closing event on to the install dialog.
 */
final class WindowCloseListener2 extends WindowAdapter {
    private InstallDialog owner;

    WindowCloseListener2(InstallDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // Closing the window goes through the same confirmation and exit as Cancel.
        owner.cancelButton.doClick();
    }
}
