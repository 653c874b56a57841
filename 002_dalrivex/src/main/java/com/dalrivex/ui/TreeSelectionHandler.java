/*
 * On each tree selection change, takes the path's last node as a FileNode and makes it the
 * window's selected directory. Only then does it refresh which controls are enabled, so they
 * reflect the new directory.
 */
package com.dalrivex.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import com.dalrivex.db.FileNode;

final class TreeSelectionHandler implements TreeSelectionListener {
    private MainWindow window;

    TreeSelectionHandler(MainWindow window) {
        this.window = window;
    }

    public final void valueChanged(TreeSelectionEvent e) {
        TreePath path = e.getPath();
        FileNode node = (FileNode)path.getLastPathComponent();
        MainWindow.setSelectedDir(window, node);
        window.updateControlsEnabled();
    }
}

// end of TreeSelectionHandler.java
