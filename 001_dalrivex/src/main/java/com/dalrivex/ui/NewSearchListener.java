/*
 * New Search handler that clears the search dialog's current search without hiding the dialog.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewSearchListener implements ActionListener {
    private FileSearchDialog owner;

    NewSearchListener(FileSearchDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.resetSearch();
    }
}
