/*
 * Sends every list data event of the panel's list, whether elements were added, removed or
 * changed, to FileListPanel.listDataChanged(), which gets no event details.
 */
package com.dalrivex.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Listener for content changes of a list in {@link FileListPanel}
 */
final class ListChangeListener implements ListDataListener {
    private FileListPanel dialog;

    ListChangeListener(FileListPanel dialog) {
        this.dialog = dialog;
    }

    public final void intervalAdded(ListDataEvent e) {
        dialog.listDataChanged();
    }

    public final void intervalRemoved(ListDataEvent e) {
        dialog.listDataChanged();
    }

    public final void contentsChanged(ListDataEvent e) {
        dialog.listDataChanged();
    }
}
