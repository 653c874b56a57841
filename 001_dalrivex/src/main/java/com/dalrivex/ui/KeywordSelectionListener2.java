/*
 * Opens a search result in the main window when the user picks it in the search dialog's results
 * list. It shows the result's path as the status and then clears the selection, so the same result
 * can be picked again.
 */
package com.dalrivex.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.dalrivex.indexing.ImageFile;

final class KeywordSelectionListener2 implements ListSelectionListener {
    private FileSearchDialog owner;

    KeywordSelectionListener2(FileSearchDialog owner) {
        this.owner = owner;
    }

    public final void valueChanged(ListSelectionEvent e) {
        // Ignore extra messages.
        if (e.getValueIsAdjusting()) {
            return;
        }

        int selectedIndex;

        // No selection gives -1; this also catches the event fired by clearSelection below.
        if ((selectedIndex = owner.resultsList.getSelectedIndex()) == -1) {
            return;
        }

        ImageFile searchResult =
            (ImageFile) owner.resultsList.getModel().getElementAt(selectedIndex);
        owner.setStatus(searchResult.getPath());
        owner.getMainWindow().showFile(searchResult);
        owner.resultsList.clearSelection();
    }
}
