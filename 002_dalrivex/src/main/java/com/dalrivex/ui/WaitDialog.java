/*
 * Builds a modal dialog of fixed size that shows the loading icon above a message. Its close
 * button does nothing, so the dialog stays until code hides or disposes of it. Because it is
 * modal, showing it blocks the caller until then.
 */
package com.dalrivex.ui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.dalrivex.icons.AppResources;

// dialog with a simple spinning wheel to signal that something is happening and there is no controll given to the user

public final class WaitDialog extends JDialog {

    public WaitDialog( java.awt.Frame owner, String message ) {
	super(owner);

	setTitle("Please wait...");

	JPanel panel=new JPanel();
	panel.setLayout(new java.awt.BorderLayout());

	JLabel iconLabel=new JLabel(AppResources.loadingCircleBigIcon, SwingConstants.CENTER);
	// The label is sized to the icon by hand, because before layout its getWidth and getHeight
	// would return 0.
	iconLabel.setSize(AppResources.loadingCircleBigIcon.getIconWidth(), AppResources.loadingCircleBigIcon.getIconHeight());
	JLabel textLabel=new JLabel(" "+message+" ", SwingConstants.CENTER);

	// The width is the wider of the message (measured without its padding spaces) and the icon,
	// plus 20: a 180-pixel message next to a narrower icon gives 200.
	int width= ( textLabel.getFontMetrics(textLabel.getFont()).stringWidth(message) > iconLabel.getWidth() ) ? textLabel.getFontMetrics(textLabel.getFont()).stringWidth(message) : iconLabel.getWidth();
	width+=20;
	// The height adds one line of the label's font and 10 pixels to the height of the icon.
	int height=iconLabel.getHeight()+textLabel.getFontMetrics(textLabel.getFont()).getHeight()+10;

	panel.add(iconLabel, BorderLayout.NORTH);
	panel.add(new JLabel(" "), BorderLayout.CENTER);
	panel.add(textLabel, BorderLayout.SOUTH);

	panel.setSize(width, height);

	setContentPane(panel);
	setModal(true);
	setLocationRelativeTo(owner);

	setSize(width,height);
	setResizable(false);

	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	pack();
    }

}
