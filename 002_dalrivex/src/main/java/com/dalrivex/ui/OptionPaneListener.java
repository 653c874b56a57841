/*
 * Records the dialog answer: when the pane's "value" property changes, the frame's confirmed flag
 * is set true only for "Yes", and confirmUpload returns that flag once the dialog hides.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

final class OptionPaneListener implements PropertyChangeListener {
	private JOptionPane optionPane = null;
	private ImageUploadFrame frame = null;
	OptionPaneListener(ImageUploadFrame parent,
	                   JOptionPane pane)
	{
		super();
		frame = parent;
		optionPane=pane;
	}
	public final void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if ("value".equals(prop)) {
			ImageUploadFrame.logger.debug("user selected " +optionPane.getValue());
			frame.confirmed = "Yes".equals(optionPane.getValue());
		}
	}
}
