/*
 * Watches an option pane's value property and copies the user's answer into the upload frame's
 * continueUpload flag. The flag becomes true only when the value equals the string "Yes", and
 * false for any other value, including null.
 */
package com.dalrivex.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

final class OptionPaneValueListener implements PropertyChangeListener {
    private JOptionPane pane;
    private UploadFrame owner;

    OptionPaneValueListener(UploadFrame owner, JOptionPane pane) {
        this.owner = owner;
        this.pane = pane;
    }

    public final void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (JOptionPane.VALUE_PROPERTY.equals(prop)) {
            UploadFrame.logger.debug("user selected " + pane.getValue());
            owner.continueUpload = ("Yes".equals(pane.getValue()) ? true
                    : false);
        }
    }
}
