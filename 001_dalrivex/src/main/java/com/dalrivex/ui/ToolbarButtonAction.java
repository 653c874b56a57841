/*
 * Forwards an action to the remove-files button of the list listener's owner by calling doClick on
 * it, so that button's own handlers run.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToolbarButtonAction implements ActionListener {
    private ListMouseListener owner;

    ToolbarButtonAction(ListMouseListener owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.owner.getRemoveFilesButton().doClick();
    }
}
