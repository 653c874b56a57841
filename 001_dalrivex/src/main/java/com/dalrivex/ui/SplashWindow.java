/*
 * A borderless window showing icons/splash.jpg, which is resolved against the working directory
 * and centred on screen.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

final class SplashWindow extends JWindow {
	public SplashWindow() {
		ImageIcon splashImage = new ImageIcon("icons/splash.jpg");
		getContentPane().add(new JLabel(splashImage), BorderLayout.CENTER);
		pack();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: on a 1920×1080 screen, a 400×300 image is placed at (760, 390).
		setLocation(screen.width / 2 - splashImage.getIconWidth() / 2,
				screen.height / 2 - splashImage.getIconHeight() / 2);
	}
}
