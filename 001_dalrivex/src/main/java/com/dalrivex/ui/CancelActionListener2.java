/*
 * Cancel handler for the search dialog: flags the dialog as cancelled, hides it and then clears
 * its current search.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener2 implements ActionListener {
    private FileSearchDialog owner;

    CancelActionListener2(FileSearchDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.cancelled = true;
        owner.setVisible(false);
        owner.resetSearch();
    }
}
