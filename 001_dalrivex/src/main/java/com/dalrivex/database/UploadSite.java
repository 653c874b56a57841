/*
 * Holds one site's name and whether it is selected for upload, as a small mutable record shown by
 * toString as a key-value line.
 */
package com.dalrivex.database;

/**
 *  This class for internal use with SiteTableModel
 */
final class UploadSite {
    /**
     * The true default is always replaced by the constructor.
     */
    private boolean selectForUpload = true;
    private String siteName = null;
    
    /**
     * The table model argument is not kept; only the flag and the name are stored.
     */
    public UploadSite(SiteTableModel siteTableModel, boolean selectForUpload, String siteName) {
        this.selectForUpload = selectForUpload;
        this.siteName = siteName;
    }
    
    public final String toString() {
        return "selectForUpload=" + selectForUpload + ", siteName=" + siteName;
    }
    
    public final boolean getSelectForUpload() {
        return selectForUpload;
    }
    
    public final void setSelectForUpload(boolean selectForUpload) {
        this.selectForUpload = selectForUpload;
    }
    
    public final String getSiteName() {
        return siteName;
    }

}
