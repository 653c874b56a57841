/*
 * On each triggering action, hides the owning file list panel and then persists the application
 * properties through DbProperties.save.
 */
package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.dalrivex.database.DbProperties;

final class HideAndSaveAction implements ActionListener {
    private FileListPanel owner;

    HideAndSaveAction(FileListPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.setVisible(false);
        DbProperties.save();
    }
}
