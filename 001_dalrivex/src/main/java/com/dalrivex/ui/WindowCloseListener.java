/*
 * Window listener that ignores the closing event and adds no behaviour when the window is closed.
 */
package com.dalrivex.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter {

    WindowCloseListener( ProgressDialog parent ) {
    }

    public final void windowClosing(WindowEvent e) {
        // Do nothing
    }
}
