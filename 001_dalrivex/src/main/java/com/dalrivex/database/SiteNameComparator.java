/*
 * Orders upload sites alphabetically by alias, lowercasing both sides first so that letter case
 * does not affect the order.
 */
package com.dalrivex.database;

import java.util.Comparator;

import com.dalrivex.site.UploadSite2;

/**
 *  Comparator used to sort upload sites by alias, ignoring case
 */
final class SiteNameComparator implements Comparator {

    /**
     * The owner model is accepted but not kept.
     */
    SiteNameComparator(UploadSiteTableModel owner) {
    }
    
    public final int compare(Object o1, Object o2) {
        UploadSite2 name1 = (UploadSite2) o1;
        UploadSite2 name2 = (UploadSite2) o2;

        // A null alias throws NullPointerException here.
        String n1 = name1.getAlias().toLowerCase();
        String n2 = name2.getAlias().toLowerCase();
        
        return n1.compareTo(n2);
    }
    
}
