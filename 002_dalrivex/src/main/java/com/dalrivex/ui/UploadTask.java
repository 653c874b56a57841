/*
 * Runnable that works through the upload queue of an AutoStartUploadFrame. It clears the frame's
 * progress counters, reads the queued files from the database and asks the frame to confirm them.
 * On confirmation it reads the queue again, has the frame mark the files uploaded and shows a
 * summary. Errors are logged and shown. A finally block closes the statement and the shared
 * connection, refreshes the main window's metadata on the event thread and closes the frame.
 */
package com.dalrivex.ui;

import java.io.File;

import com.dalrivex.db.DBConnector;

final class UploadTask implements Runnable {

    private AutoStartUploadFrame panel;

    UploadTask( AutoStartUploadFrame panel ) {
	this.panel=panel;
    }

    @Override
    public final void run() {
	DialogUtil.onEventThread( new Runnable() { public void run() { panel.getCancelButton().setEnabled(true); } } );

	// The counters on the frame are cleared so that each run starts from zero.
	panel.totalBytesUploaded=0;
	panel.totalBytes=0;
	panel.fileBytesUploaded=0;
	panel.fileBytes=0;
	panel.canceled=false;
	panel.currentFile=null;

	int filesUploaded=0;
	java.sql.Connection conn=null;
	java.sql.Statement st=null;
	long sTime=System.currentTimeMillis();

	java.util.HashMap sids=new java.util.HashMap(30); // stores file path -> sid CSV pairs
	java.util.HashMap fids=new java.util.HashMap(30); // stores file path -> fid pairs
	String key=null;

	try {
	    conn=DBConnector.getSharedConnection().acquire();
	    st=conn.createStatement();
	    String s;
	    boolean confirmed=false;
	    // The queue is read again once confirmed, as files can be taken out of it in the confirmation.
	    do {
	    // The loop runs at most twice: a first read, then a second read only if the frame
	    // confirms, after which the set confirmed flag ends the loop; a refusal or an empty queue
	    // ends it after one read.
	    sids.clear();
	    fids.clear();
	    panel.totalBytes=0;
	    java.sql.ResultSet rs=st.executeQuery("SELECT f.path, uf.sid, uf.fid FROM upload_files uf, files f WHERE f.id=uf.fid AND uf.uploadStatus=1");
	    while( rs.next() ) {
		// A file's size is added only the first time its path is seen, so a file queued for two
		// sids counts its bytes once.
		if( fids.get( rs.getString("path") )==null )
		    panel.totalBytes+=new File( rs.getString("path").toString() ).length();
		fids.put( rs.getString("path"), rs.getInt("fid") );
		// sids collects each path's sid values as text: the rows (a, 3) and (a, 7) leave "3,7"
		// under a.
		if( (key=(String)sids.get( rs.getString("path") ))==null )
		    sids.put( rs.getString("path"), Integer.toString(rs.getInt("sid")) ); 
		else
		    sids.put( rs.getString("path"), key+","+Integer.toString(rs.getInt("sid")) ); 
	    }

	    rs.close();
	    // This counts distinct paths, not rows.
	    filesUploaded=sids.size();
	    } while( !confirmed && filesUploaded>0 && (confirmed=panel.confirmQueuedUploads(conn)) );

	    if( filesUploaded==0 ) {
		s="No files were selected to be uploaded.\nReview the files and select where they should be uploaded.\nUse the channels table at the bottom of the main application window";
		AutoStartUploadFrame.logger.error(s);
		DialogUtil.showError(panel, s);
	    } else {
	    
		// When the user declines, nothing is marked and no summary appears, but the finally block
		// still closes the frame.
		if( confirmed ) {
		    panel.markUploaded(conn, sids, fids);
		    long eTime=System.currentTimeMillis();
		    panel.showUploadSummary(sTime, eTime, filesUploaded, panel.totalBytes);
		}
	    }

	} catch(Throwable x) {
	    String s="Error uploading files";
	    AutoStartUploadFrame.logger.error(s+": ", x);
	    DialogUtil.showError(panel, s+"\n"+x.getMessage());
	} finally {
	    try {
		if( st!=null )
		    st.close();
	    } catch(java.sql.SQLException x) {
		AutoStartUploadFrame.logger.error("Error closing statement: ", x);
	    }
	    if( conn!=null )
		DBConnector.getSharedConnection().close();
	    // The refresh runs on the event thread, and this call waits for it to finish before the
	    // frame is closed.
	    DialogUtil.onEventThread( new Runnable() { public void run() { panel.getMainWindow().refreshMetadata(); } } );
	    panel.close();
	}

	// These steps run after the finally block, so they are skipped only when an exception escapes
	// it.
	panel.resetProgress();
	panel.getUploadButton().setEnabled(true);
	panel.getCancelButton().setEnabled(false);

    }

}
