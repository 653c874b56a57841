/*
 * Holds one row of an image file's upload history for one channel: selection flag, status, channel
 * name, upload time, download count, earnings and channel id. Each setter also raises the updated
 * flag, which the table model's close() reads to choose which rows to write back. The constructor
 * leaves that flag false, so rows just loaded from the database count as unchanged.
 */
package com.dalrivex.db;

import java.sql.Date;

/**
 * This class holds data about an image file
 * for upload into one of these vendors
 * 
 */

final class UploadFileRow {
    
    private boolean selectedForUpload = false;
    private int status = -1;
    private String siteAlias = null;
    private java.sql.Date uploadTime = null;
    private int downloads = 0;
    private float earnings = 0;
    private int sid = -1;
    /**
     * Set by every setter and never cleared in this class, so it stays true after the first edit
     * even if the value is later set back.
     */
    private boolean updated = false;
    
    
    /**
     * uploadTime may be null, which loadFile passes when the stored end time is 0; sid is the
     * channel id that close() uses as the record key.
     */
    public UploadFileRow(UploadFilesTableModel uftm, boolean selectedForUpload, int status, String siteAlias, java.sql.Date uploadTime, int downloads, float earnings, int sid) {
        super();
        this.selectedForUpload = selectedForUpload;
        this.status = status;
        this.siteAlias = siteAlias;
        this.uploadTime = uploadTime;
        this.downloads = downloads;
        this.earnings = earnings;
        this.sid = sid;
    }
    
    /**
	 * Returns the upload row data in a string form
	 * 
	 * @return upload row in a string form
	 */
    public final String toString() {
    	String ret = "Row: selectedForUpload=" + selectedForUpload   + ", status=" + status + 
    				 ", siteAlias="  		   + siteAlias 			+ ", uploadTime=" + uploadTime + 
    				 ", downloads=" 		   + downloads 			+ ", earnings=" + earnings +
    				 ", sid="                  + sid                + ", updated=" + updated ;
    	return ret;
    }
    
    /**
     * Returns true if this row was updated during the program run
     *
     */
    public final boolean isUpdated() {
    	return updated;
    }
    
    public final boolean isSelectedForUpload() {
        return selectedForUpload;
    }
    
    public final void setSelectedForUpload(boolean selectedForUpload) {
    	updated=true;
        this.selectedForUpload = selectedForUpload;
    }
    
    public final int getStatus() {
        return status;
    }
    
    public final void setStatus(int status) {
    	updated=true;
        this.status = status;
    }

    public final String getSiteAlias() {
        return siteAlias;
    }

    /**
     * May return null when no upload time is known; close() then stores 0.
     */
    public final Date getUploadTime() {
        return uploadTime;
    }
    
    public final void setUploadTime(Date uploadTime) {
    	updated=true;
        this.uploadTime = uploadTime;
    }
    
    public final int getDownloads() {
        return downloads;
    }
    
    public final void setDownloads(int downloads) {
    	updated=true;
        this.downloads = downloads;
    }
    
    public final float getEarnings() {
        return earnings;
    }
    
    public final void setEarnings(float earnings) {
    	updated=true;
        this.earnings = earnings;
    }
    
    public final int getSid() {
        return sid;
    }
}
