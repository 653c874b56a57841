/*
 * Popup menu action that moves the given keyword text to the end of the list model.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * Listener for move element to end
 */
final class MoveElementToEndListener implements ActionListener {
    private String text;
    private KeywordListMouseListener dialog;

    MoveElementToEndListener(KeywordListMouseListener dialog, String text) {
        this.dialog = dialog;
        this.text = text;
    }

    /**
     * removeElement drops only the first equal entry, and the size is read after that, so
     * insertElementAt appends at the last position.
     */
    public final void actionPerformed(ActionEvent e) {
        ((DefaultListModel) dialog.list.getModel()).removeElement(text);
        ((DefaultListModel) dialog.list.getModel()).insertElementAt(text, dialog.list.getModel().getSize());
    }

}
