/*
 * Empties a keyword list after the user confirms in a yes/no dialog parented to the panel's
 * dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

final class ClearAllKeywordsListener implements ActionListener {
    private KeywordListPopupHandler panel;

    ClearAllKeywordsListener(KeywordListPopupHandler panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        // Only YES clears the list; NO or closing the prompt leaves every keyword in place. The
        // model must be a DefaultListModel for the cast to work.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(panel.dialog, "Do you want to delete all keywords in this list?",
                "Confirm deleting all keywords", JOptionPane.YES_NO_OPTION)) {
            ((DefaultListModel)panel.list.getModel()).removeAllElements();
        }
    }
}

// end of ClearAllKeywordsListener.java
