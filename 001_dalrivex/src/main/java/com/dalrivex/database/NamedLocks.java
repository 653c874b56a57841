/*
 * Hands out one shared monitor object per name, so separate code paths can synchronize on the same
 * lock just by naming it; each object is created on first request and kept in a static map.
 */
package com.dalrivex.database;

import java.util.HashMap;

public final class NamedLocks {
    private static final HashMap locks = new HashMap(15);
    private NamedLocks(String name) {}
    
    // find or create NamedLock by name
    public static synchronized NamedLocks forName(String name) {
        NamedLocks l = (NamedLocks) locks.get(name);
        if ( l == null) {
            l = new NamedLocks(name);
            locks.put(name, l);
        }
        return l;
    }
}
