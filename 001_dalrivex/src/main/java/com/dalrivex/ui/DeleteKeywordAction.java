package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

/**
 * "Delete" item of the keyword list popup: removes the keyword at the index the menu was built
 * for.
 */
final class DeleteKeywordAction implements ActionListener {
    private KeywordListMouseListener owner;
    private int index;

    DeleteKeywordAction(KeywordListMouseListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    public final void actionPerformed(ActionEvent e) {
        ((DefaultListModel) owner.list.getModel()).removeElementAt(index);
    }
}
