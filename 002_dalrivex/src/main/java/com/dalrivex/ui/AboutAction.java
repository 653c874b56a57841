/*
 * Shows the About box as a plain-message dialog over the main window. The HTML body is built by
 * string concatenation on each click. The label foreground colour of the current look and feel is
 * read once, turned into a hex string and repeated in every font tag, so the text follows the
 * active skin's colours.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.dalrivex.db.DbProperties;
import com.dalrivex.icons.SystemUtils;

final class AboutAction implements ActionListener {
	private MainWindow mainFrame;

	AboutAction(MainWindow frame) {
		mainFrame = frame;
	}

	public final void actionPerformed(ActionEvent ae) {
		// The key is read at click time, so a skin changed since start-up is reflected in the
		// colours.
		String color = SystemUtils.colorToHex(UIManager
				.getColor("Label.foreground"));

		// The header image is loaded by file URL from the icons folder under the current working
		// directory, so it appears only if that folder exists there. The application ID line shows
		// whatever "Client.Id" holds in the stored properties.
		JOptionPane
				.showMessageDialog(
						mainFrame,
						"<html><body><center>"
								+ "<h1><img src='file:///"
								+ System.getProperty("user.dir")
								+ "/icons/application_icon.gif'"
								+ "/>&nbsp;<font color=\""
								+ color
								+ "\">"
								+ "DalriVex"
								+ "</font></h1><font color=\""
								+ color
								+ "\">"
								+ "<p><b>Sell Photos Online</b><br><i>Version "
								+ "2.0.3"
								+ "</i></p><p>Copyright 2006-2012 Example Imaging Ltd.<br>support@vendor-site.example</p>"
								+ "</center><br><hr><br>"
								+ "<font color=\""
								+ color
								+ "\">Application ID: "
								+ DbProperties
										.get("Client.Id")
								+ "<table align=\"left\" width =\"300\"><tr><td>"
								+ "<font size=\"-2\" color=\""
								+ color
								+ "\"><br>This product includes software developed by:<br>"
								+ "Apache Software Foundation http://www.apache.org<br>"
								+ "ImageMagick Studio LLC http://www.imagemagick.org<br>"
								+ "Substance Look & Feel http://substance.dev.java.net<br>"
								+ "Liquid Look & Feel http://liquidlnf.dev.java.net<br>"
								+ "JGoodies Look & Feel http://www.jgoodies.com<br><br>"
								+ "<i>Licenses of independent software manufacturers are included in this software distribution package</i></font>"
								+ "<td><tr></body></html>", "About "
								+ "DalriVex", JOptionPane.PLAIN_MESSAGE);

	}
}
