/*
 * Supplies keywords for export from a list backed by a DefaultListModel, reading them in order
 * through a cursor index that beginExport and endExport reset to 0.
 */
package com.dalrivex.ui;

import java.awt.Window;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Keyword source that works on top of JList component backed up by {@link DefaultListModel}
 */
public final class ListModelCursor extends KeywordExportAction {
    private FileListPanel owner = null;
    private DefaultListModel model = null;
    private int index = -1;

    public ListModelCursor(FileListPanel owner, JList list) {
        super();
        this.owner = owner;
        this.model = (DefaultListModel) list.getModel();
    }

    @Override
    public final Window getOwner() {
        return owner;
    }

    @Override
    public final String nextKeyword() {
        // Returns the element at the cursor, then advances it; beginExport must run first, because
        // the index starts at -1 and getElementAt(-1) throws.
        return (String) model.getElementAt(index++);
    }

    @Override
    public final int keywordCount() {
        return model.getSize();
    }

    @Override
    public final void beginExport() {
        index = 0;
    }

    @Override
    public final void endExport() {
        index = 0;
    }
}
