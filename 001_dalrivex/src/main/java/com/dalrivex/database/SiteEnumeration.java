package com.dalrivex.database;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public final class SiteEnumeration implements Enumeration {

    private List items;

    private Iterator itemsIterator;

    SiteEnumeration(DbSite interfaceImpl, List items) {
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
        DbSite item = (DbSite) this.iterator().next();
        return item;
    }
}
