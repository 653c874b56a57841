/*
 * Each action event opens the main window's selected file through openFile; the value passed may
 * be null when no file is selected.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectedItemActionListener implements ActionListener {
    private MainWindow window;

    SelectedItemActionListener(MainWindow window) {
        this.window = window;
    }

    public final void actionPerformed(ActionEvent e) {
        window.openFile(window.getSelectedFile());
    }
}

// end of SelectedItemActionListener.java
