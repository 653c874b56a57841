/*
 * Holds one row of upload data: the site alias and sid are fixed when built, while selection,
 * status, upload time, downloads and earnings can be changed. Each setter raises the updated flag,
 * which nothing here clears, so isUpdated tells whether any of these values was set since
 * construction, even to the value it already had.
 */
package com.dalrivex.database;

import java.sql.Date;

// ***************************************************************************
// The UploadRow class holds Upload Process related data
// in one row of the TableModel
// ***************************************************************************

final class UploadRow
{
   private boolean selectedForUpload = false;
   private int status = -1;

   private String siteAlias = null;

   private Date uploadTime = null;
   private int downloads = 0;
   private float earnings = 0f;
   private int sid = -1;

   /**
    * False after construction; the first setter call makes it true for the life of the row.
    */
   private boolean updated = false;

   /**
    * Stores the values as given, keeping the caller's Date reference for uploadTime, and leaves
    * updated false.
    */
   public UploadRow ( UploadFilesTableModel tableModel,
                      boolean selectedForUpload,
                      int status,
                      String siteAlias,
                      Date uploadTime,
                      int downloads,
                      float earnings,
                      int sid )
   {
      this.selectedForUpload = selectedForUpload;
      this.status = status;
      this.siteAlias = siteAlias;
      this.uploadTime = uploadTime;
      this.downloads = downloads;
      this.earnings = earnings;
      this.sid = sid;
   }

   @Override
   public final String toString ( )
   {
      // Lists every field, including the updated flag.
      return "Row: selectedForUpload=" + selectedForUpload + ", status=" + status + ", siteAlias=" + siteAlias
            + ", uploadTime=" + uploadTime + ", downloads=" + downloads + ", earnings=" + earnings
            + ", sid=" + sid + ", updated=" + updated;
   }

   public final boolean isUpdated ( )
   {
      return updated;
   }

   public final boolean isSelectedForUpload ( )
   {
      return selectedForUpload;
   }

   public final void setSelectedForUpload ( boolean p_select )
   {
      // The row is marked updated even when p_select equals the current value; every other setter
      // works the same way.
      updated = true;
      selectedForUpload = p_select;
   }

   public final int getStatus( )
   {
      return status;
   }

   public final void setStatus ( int status )
   {
      updated = true;
      this.status = status;
   }

   public final String getSiteAlias ( )
   {
      return this.siteAlias;
   }

   public final Date getUploadTime ( )
   {
      return uploadTime;
   }

   public final void setUploadTime ( Date uploadTime )
   {
      updated = true;
      this.uploadTime = uploadTime;
   }

   public final int getDownloads ( )
   {
      return downloads;
   }

   public final void setDownloads ( int numberOfDownloads )
   {
      updated = true;
      downloads = numberOfDownloads;
   }

   public final float getEarnings ( )
   {
      return earnings;
   }

   public final void setEarnings ( float earnedSinceUpload )
   {
      updated = true;
      earnings = earnedSinceUpload;
   }

   public final int getSid ( )
   {
      return sid;
   }
}
