/*
 * Removes the list element at the index fixed when the listener was built. For example, index 2 in
 * a three-item list removes the third item, while an index past the end makes DefaultListModel
 * throw.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

final class RemoveKeywordListener implements ActionListener {
    private KeywordListPopupHandler panel;
    private int index;

    RemoveKeywordListener(final KeywordListPopupHandler panel, final int index) {
        this.panel = panel;
        this.index = index;

    }

    public final void actionPerformed(ActionEvent e) {
        ((DefaultListModel)panel.list.getModel()).removeElementAt(index);
    }
}

// end of RemoveKeywordListener.java
