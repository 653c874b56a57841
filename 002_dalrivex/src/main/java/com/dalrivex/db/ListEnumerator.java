package com.dalrivex.db;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * Enumerates the given list once; the shared cursor means a finished instance stays exhausted.
 */
public final class ListEnumerator implements Enumeration {
    private List items;
    private Iterator cursor;

    ListEnumerator(FileNode node, List files) {
        this.items = files;
    }

    public final boolean hasMoreElements() {
        return iterator().hasNext();
    }

    // a single iterator is kept so that successive calls advance through the list
    private Iterator iterator() {
        if (cursor == null) {
            cursor = items.iterator();
        }
        return cursor;
    }

    /**
     * Every list element must be a FileNode, or this cast throws ClassCastException.
     */
    public final Object nextElement() {
        return (FileNode) iterator().next();
    }
}
