/*
 * Creates the main frame, starts its worker through JLauncher, and then shows the window.
 */
package com.dalrivex.ui;

/**
 * Main window initialization and launch routine.
 */
final class MainWindowLauncher implements Runnable {
    MainWindowLauncher() {
        super();
    }

    public final void run() {
        MainFrame dialog = new MainFrame();
        JLauncher.startWorker(dialog);
        dialog.setVisible(true);
    }
}
