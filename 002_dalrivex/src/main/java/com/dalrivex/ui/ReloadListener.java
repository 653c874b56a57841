/*
 * Each action event calls the main window's saveMetadata; the listener does nothing else.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {
    private MainWindow window;

    ReloadListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        window.saveMetadata();
    }
}

// end of ReloadListener.java
