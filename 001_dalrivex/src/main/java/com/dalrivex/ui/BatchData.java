package com.dalrivex.ui;

import com.dalrivex.database.FileListModel;

/**
 * Backlog item
 */
final class BatchData {
    private KeywordList table = null;
    private int index0 = -1;

    /**
     * Path of the model's folder when the item was created, or null if the model has no folder.
     */
    private String key = null;

    public final KeywordList getTable() {
        return table;
    }

    public final int getIndex0() {
        return index0;
    }

    public final int getIndex1() {
        return index1;
    }

    private int index1 = -1;

    public BatchData(ThumbnailsBuilderThread p, KeywordList table, int index0, int index1) {
        this.table = table;
        this.index0 = index0;
        this.index1 = index1;
        // key records the folder at creation time, so the item stops matching once the model shows
        // another folder.
        if (((FileListModel) table.getModel()).getFolder() != null) this.key = ((FileListModel) table.getModel()).getFolder().getDirPath();
        else this.key = null;
    }

    public final String toString() {
        return "BatchData: " + index0 + ", " + index1;
    }

    /**
     * Checks for the entries identity
     */
    public final boolean matches(BatchData e) {
        if (e == null) {
            return false;
        }

        // Same table instance reference and same pair of index values
        else if (e.table == table && e.index0 == index0 && e.index1 == index1 && ((e.key == null && key == null) || (e.key != null && key != null && e.key.equals(key)))) {
            return true;
        } else {
            return false;
        }
    }
}
