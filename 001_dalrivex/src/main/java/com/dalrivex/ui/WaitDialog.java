/*
 * Modal, non-resizable wait dialog that shows a loading icon above a message, placed relative to
 * its owner.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.dalrivex.util.Resources;

public final class WaitDialog extends JDialog {

	public WaitDialog(Frame owner, String message) {
		super(owner);
		setTitle("Please wait...");
		
		JPanel messagePanel = new JPanel();
		messagePanel.setLayout(new BorderLayout());
		
		JLabel image = new JLabel(Resources.loadingCircleIcon, JLabel.CENTER);
		image.setSize(Resources.loadingCircleIcon.getIconWidth(), Resources.loadingCircleIcon.getIconHeight());
		
		JLabel messageLabel = new JLabel(" "+message+" ", JLabel.CENTER);
		int messageNeededWidth = messageLabel.getFontMetrics(
				messageLabel.getFont()).stringWidth(message);
		// The width is the wider of the message text and the icon, plus 20 pixels of padding; a
		// 200-pixel message with a 32-pixel icon gives 220.
		int neededWidth = messageNeededWidth > image.getWidth() ? messageNeededWidth : image.getWidth();
		neededWidth += 5 + 5 + 5 + 5;
		
		// The height adds the icon, one text line and 10 pixels; the spacer label in the centre is
		// not counted.
		int neededHeight = image.getHeight() + 
					   messageLabel.getFontMetrics(messageLabel.getFont()).getHeight() + 
					   5 + 5;
		
		messagePanel.add(image, BorderLayout.NORTH);
		messagePanel.add(new JLabel(" "),BorderLayout.CENTER);
		messagePanel.add(messageLabel,BorderLayout.SOUTH);
		messagePanel.setSize(neededWidth,
							 neededHeight);
		
		setContentPane(messagePanel);
		setModal(true);
		setLocationRelativeTo(owner);
		setSize(neededWidth, neededHeight);
		setResizable(false);
		
		// pack then resizes the dialog to the layout's preferred size, replacing the sizes set
		// above.
		pack();
	}
}
