/*
 * Creates the main window, hands it to JLauncher.startInBackground, then shows it.
 */
package com.dalrivex.ui;

final class MainWindowStarter implements Runnable {
	public final void run() {
        MainWindow mw;
        JLauncher.startInBackground((mw = new MainWindow()));
        mw.setVisible(true);
	}
}
