/*
 * Undecorated window showing a splash image, centred on the screen.
 */
package com.dalrivex.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

final class SplashWindow extends JWindow {
	public SplashWindow() {
		// The relative path resolves against the working directory.
		ImageIcon im = new ImageIcon("icons/splash.png");
		getContentPane().add(new JLabel(im), "Center");
		this.pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920x1080 screen and a 600x400 image give the position (660, 340).
		this.setLocation(screenSize.width / 2 - im.getIconWidth() / 2, screenSize.height / 2 - im.getIconHeight() / 2);
	}
}
