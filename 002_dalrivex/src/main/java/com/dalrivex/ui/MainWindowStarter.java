package com.dalrivex.ui;

final class MainWindowStarter implements Runnable {
	public final void run() {
        MainWindow mw;
        JLauncher.registerMainWindow((mw = new MainWindow()));
        mw.setVisible(true);
	}
}
