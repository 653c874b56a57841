/*
 * Only componentShown does work: each time the watched component becomes visible, it rebuilds the
 * window's table model for the current selected file, which may be null.
 */
package com.dalrivex.ui;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class PreviewShowListener implements ComponentListener {
    private MainWindow window;

    PreviewShowListener(MainWindow window) {
        this.window = window;
    }

    public final void componentHidden(ComponentEvent e) {}

    public final void componentMoved(ComponentEvent e) {}

    public final void componentResized(ComponentEvent e) {}

    public final void componentShown(ComponentEvent e) {
        window.updateTableModel(window.getSelectedFile());
    }
}

// end of PreviewShowListener.java
