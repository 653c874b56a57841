package com.dalrivex.database;

/**
 * This class is used to cache statistics data
 * It is used internally by SiteStatsTableModel class
 */
public final class SiteStats {
    
    /**
     * Name of the site
     */
    private String siteName = "N/A";
    
    /**
     * Total earnings
     */
    private String totalEarnings = "N/A";
    
    /**
     * This month earnings
     */
    private String thisMonthEarnings = "N/A";
    
    /**
     * Total downloads
     */
    private String totalDownloads = "N/A";
    
    /**
     * This month downloads
     */
    private String thisMonthDownloads = "N/A";
    
    /**
     * Approved ratio
     */
    private String approved = "N/A";
    
    /**
     * Error code: 0 if no error occured
     */
    private int errorCode = 0;

    public SiteStats(String siteName) {
        this.siteName = siteName;
    }

    public final String getTotalEarnings() {
        return totalEarnings;
    }

    public final void setTotalEarnings(String earnings) {
        totalEarnings = earnings;
    }
    
    public final String getThisMonthEarnings() {
        return thisMonthEarnings;
    }
    
    public final void setThisMonthEarnings(String earnings) {
        thisMonthEarnings = earnings;
    }
    
    public final String getTotalDownloads() {
        return totalDownloads;
    }
    
    public final void setTotalDownloads(String downloads) {
        totalDownloads = downloads;
    }
    
    public final String getThisMonthDownloads() {
        return thisMonthDownloads;
    }
    
    public final void setThisMonthDownloads(String downloads) {
        thisMonthDownloads = downloads;
    }
    
    public final String getApproved() {
        return approved;
    }
    
    public final void setApproved(String approved) {
        this.approved = approved;
    }

    public final String getSiteName() {
        return siteName;
    }

    /**
     * Represents object asString, using ; symbol as delimeter.
     * @return SiteName;TotalEarnings;ThisMonthEarnings;TotalDownloads;Approved;;ErrorCode
     */
    public final String toString () {
        StringBuilder str = new StringBuilder();
        str.append(siteName).append(";").append(totalEarnings).append(";").append(thisMonthEarnings).append(";").append(totalDownloads).append(";").append(approved).append(";").append(";").append(errorCode);
        return str.toString();
    }

}
