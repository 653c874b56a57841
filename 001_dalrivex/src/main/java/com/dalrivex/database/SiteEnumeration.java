/*
 * Presents a list of tree node items through the Enumeration interface, walking the list once with
 * a lazily created iterator.
 */
package com.dalrivex.database;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class SiteEnumeration implements Enumeration {

    private List items;

    private Iterator itemsIterator;

    /**
     * The first argument is not stored, and the list is kept by reference rather than copied.
     */
    SiteEnumeration(TreeNodeItem interfaceImpl, List items) {
        this.items = items;
    }

    public final boolean hasMoreElements() {
        return this.iterator().hasNext();
    }

    // single iterator shared by hasMoreElements and nextElement
    private Iterator iterator() {
        if (itemsIterator == null) {
            itemsIterator = items.iterator();
        }
        return itemsIterator;
    }

    public final Object nextElement() {
        // Each element is cast to TreeNodeItem, so any other type fails here with
        // ClassCastException; calling past the end throws NoSuchElementException from the
        // iterator.
        TreeNodeItem item = (TreeNodeItem) this.iterator().next();
        return item;
    }
}
