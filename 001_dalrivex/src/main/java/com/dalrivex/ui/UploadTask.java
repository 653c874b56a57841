/*
 * Runs one folder upload as a Runnable. It reads the sites ticked in the dialog's table, scans the
 * chosen folder for images, drops files the upload window refuses, reindexes keywords, groups the
 * files per site, and marks every file and site pair in the upload_files table. It then shows
 * preview panes and, once the user continues and the license check passes, uploads each site's
 * group and reports timing and throughput. Panes and several dialogs are created through
 * DialogUtils.onEventThread. Every path except a failed site listing ends by resetting the window
 * and its buttons.
 */
package com.dalrivex.ui;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.dalrivex.database.DBConnector;
import com.dalrivex.database.KeywordIndexer;
import com.dalrivex.database.Licensing;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UpdateListener;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Resources;

final class UploadTask implements Runnable
{
	 /**
	  * Supplies the user's choices (site table, folder field, subfolders box) and owns most
	  * messages, while uploadWindow holds counters, status, the cancel flag and panes; both have
	  * the same type and may be the same object.
	  */
	 private FolderUploadDialog dialog;
	 /**
	  * Attached to each selected site just before that site's upload.
	  */
	 private UpdateListener listener;
	 private FolderUploadDialog uploadWindow;

	 UploadTask( FolderUploadDialog uploadWindow, FolderUploadDialog dialog, UpdateListener listener )
	 {
		 this.uploadWindow = uploadWindow;
		 this.dialog = dialog;
		 this.listener = listener;
	 }

	 @Override
	public final void run()
	 {
		 // Cancel is enabled before any work starts and disabled again by the closing lines.
		 DialogUtils.onEventThread( new Runnable() { public void run() { uploadWindow.getCancelButton().setEnabled( true ); } } );

		 // All counters start at zero; totalLength then accumulates file sizes while the statuses
		 // are updated.
		 uploadWindow.totalUploaded = 0;
		 uploadWindow.totalLength = 0;
		 uploadWindow.currentUploaded = 0;
		 uploadWindow.currentLength = 0;

		 uploadWindow.canceled = false;
		 uploadWindow.currentFile = null;

		 List<UploadSite2> sites;
		 try {
			 sites = SiteRegistry.listSitesForUpload();
		 } catch( SQLException e ) {
			 FolderUploadDialog.logger.error( e );
			 DialogUtils.showMessage( uploadWindow, "Can not create list of upload sites due to database error\n"
					 + e.getMessage()
					 + "\nNo files uploaded", "DB error: Upload process failed" );
			 uploadWindow.resetUpload();
			 uploadWindow.getUploadButton().setEnabled( true );
			 uploadWindow.getCancelButton().setEnabled( false );
			 return;
		 }

		 List<UploadSite2> selectedSites = null;
		 // Column 0 holds a Boolean tick and column 1 the site alias. Every site whose alias
		 // matches a ticked row is added, so duplicate aliases add every matching site.
		 // selectedSites stays null when no row is ticked.
		 for( int rep = 0; rep < dialog.getSiteModel().getRowCount(); rep++ ) {
			 //checks which sites are selected and adds them to "selectedSites" list
			 Boolean current;
			 if( ( current = (Boolean) dialog.getSiteModel().getValueAt( rep /*row*/, 0 ) ).booleanValue() ) {
				 if( selectedSites == null ) selectedSites = new ArrayList<UploadSite2>( 10 );
				 String siteAlias = (String) dialog.getSiteModel().getValueAt( rep, 1 ); //site alias from column 1
				 for( Iterator<UploadSite2> it = sites.iterator(); it.hasNext(); ) {
					 UploadSite2 site;
					 if( ( site = it.next() ).getAlias().equals( siteAlias ) ) selectedSites.add( site );
				 }
			 }
		 }
		 // The label lets any "break upload" jump past the whole block to the closing reset lines;
		 // failures and user refusals use it.
		 upload:
		 if( selectedSites == null || selectedSites.size() == 0 ) {
			 String warning = "No sites selected for upload\nPlease select at least one upload site\nPress \"<<Back\" button to make your selection...";
			 FolderUploadDialog.logger.trace( warning );
			 DialogUtils.onEventThread( new Runnable() { public void run() { JOptionPane.showMessageDialog( dialog, warning, "No sites found", JOptionPane.INFORMATION_MESSAGE ); } } );
		 } else {
			 dialog.setTitle( "Building upload list..." );
			 File folder = new File( dialog.getFolderField().getText() );
			 uploadWindow.setStatus( "Creating list of JPEG files..." );

			 //find image files in the folder, including subfolders if selected
			 List<File> files;
			 // Only a null result counts as "nothing found"; an empty list carries on with no
			 // files.
			 if( ( files = ImageFile.scanFolder( folder, null, dialog.getSubfoldersCheckBox().isSelected(), dialog ) ) == null ) {
				 String warning = "<html><body><center>No image files were found in the folder '"
						 + folder.getPath() + "'. Please verify your choice</center></body></html>";
				 FolderUploadDialog.logger.trace( warning );
			     DialogUtils.showWarning( dialog, warning, "No images files found" );
			 } else {
				 //filter out invalid files
				 List<UploadItem> accepted = new ArrayList<UploadItem>( 50 );
				 // Refused files are also removed from files, so indexFiles below sees the same
				 // set as accepted.
				 for( Iterator<File> it = files.iterator(); it.hasNext(); ) {
					 UploadItem misc;
					 if( uploadWindow.accepts( misc = new UploadItem( it.next() ) ) )
						 accepted.add( misc );
					 else
						 it.remove();
				 }

	        	 //refresh keywords
	        	 KeywordIndexer.indexFiles( files , dialog );

	        	 //assign all uploaded images into buckets to run separate batches fine tuned to each upload site
	        	 List<FileFilterResult> siteFiles = null;
	        	 try {
	        		 // Builds one FileFilterResult per selected site from the same accepted list;
	        		 // an SQLException for any site abandons the whole upload.
	        		 for( int rep = 0; rep < selectedSites.size(); rep++ ) {
	        			 UploadSite2 site = selectedSites.get( rep );
	        			 if( siteFiles == null ) siteFiles = new ArrayList<FileFilterResult>( selectedSites.size() );
	        			 siteFiles.add( new FileFilterResult( uploadWindow, site, accepted ) );
	        		 }
	        	 } catch( SQLException e ) {
	 				 String error = "Failed to build lists of accepted files for each site";
	 				 FolderUploadDialog.logger.error( error, e );
	 				 DialogUtils.showError( uploadWindow, error + "\n" + e.getMessage() );
	 				 break upload;
	        	 }
 				 if( FolderUploadDialog.logger.isDebugEnabled() ) FolderUploadDialog.logger.debug( "All files are indexed, now updating DB statuses" );
	        	 //update records in DB to show files upload/site/approval statuses
	        	 int updatedCount = 0; //number of update calls
	        	 Connection conn = null;
	        	 PreparedStatement pStmt = null;
	             try {
	                 conn = DBConnector.getSharedConnection().acquire();
	        		 // The statement is prepared once. The site id is set per site and the file id
	        		 // per file, and each addBatch records the current pair; executeBatch sends
	        		 // all pairs after both loops end.
	        		 pStmt =
	        			 conn.prepareStatement( "UPDATE upload_files SET uploadStatus=1, onSiteStatus=0 WHERE fid=? AND sid=?" );
	        		 for( int rep = 0; rep < siteFiles.size(); rep++ ) {
	        			 FileFilterResult siteFile = siteFiles.get( rep );
	        			 pStmt.setInt( 2, siteFile.getSite().getSiteId() );
	        			 for( int rep2 = 0; rep2 < siteFile.getMatchedFiles().size(); rep2++ ) {
	        				 File file = ((UploadItem)siteFile.getMatchedFiles().get( rep2 ) ).getFile();
	        				 if( FolderUploadDialog.logger.isDebugEnabled() ) FolderUploadDialog.logger.debug( "Updating status for file " + file.getPath() + ": [" + rep2 + "]" );
	        				 pStmt.setInt( 1, KeywordIndexer.queryFileId( ImageFile.fromFile( file ) ) );
	        				 pStmt.addBatch();
	        				 if( FolderUploadDialog.logger.isDebugEnabled() ) FolderUploadDialog.logger.debug( "Updating status for file " + file.getPath() + " finished OK" );
	        				 // updatedCount and totalLength count file and site pairs, so a 3 MB
	        				 // file matched by two sites adds 2 to the count and 6 MB to the
	        				 // length.
	        				 updatedCount++;
	        				 uploadWindow.totalLength += file.length();
	        			 }
	        		 }
	        		 pStmt.executeBatch();
	        	 } catch( SQLException e ) {
	 				 String error = "Failed to update files statuses during the folder upload";
	 				 FolderUploadDialog.logger.error( error, e );
	 				 DialogUtils.showError( uploadWindow, error + "\n" + e.getMessage() );
	 				 break upload;
	             } finally {
	                 if( pStmt != null ) try { pStmt.close(); } catch( SQLException e ) { FolderUploadDialog.logger.error( e ); }
	                 if( conn != null ) DBConnector.getSharedConnection().close();
	             }
	             uploadWindow.setStatus( "All the images verified" );

	 			 final List<JScrollPane> panels = new ArrayList<JScrollPane>( 10 );

	 			// Rejected files are read from the values of the window's rejectedFiles map and
	 			// shown in a single warning pane.
	 			if( uploadWindow.rejectedFiles != null ) {
	 				 final List<ImageFile> imageFiles = new ArrayList<ImageFile>( 100 );
	 				 for( Iterator it = uploadWindow.rejectedFiles.entrySet().iterator(); it.hasNext(); )
	 					 imageFiles.add( ImageFile.fromFile( ((UploadItem) ((Map.Entry) it.next()).getValue()) .getFile() ) );
	 				 DialogUtils.onEventThread( new Runnable() { public void run() {
	 				 JScrollPane pane;
	 				 ( pane = uploadWindow.createThumbnailPane( imageFiles, true ) ).setColumnHeaderView(
	 					 new JLabel( "<html><font color=red><b>Files below contain invalid metadata and can not be uploaded to stock photography agencies</b></font></html>" ) );
	 				 pane.setToolTipText( "Images with invalid metadata can not be uploaded to stock agencies" );
	 				 panels.add( pane );
	 				 } } );
	 			 }

		        	for( int rep = 0; rep < siteFiles.size(); rep++ ) {
		        		final FileFilterResult fileResult = siteFiles.get( rep );
		        		// Each site gets up to two panes: the files it accepts, then the files it
		        		// treats as already uploaded. An empty group gets no pane. They are made on
		        		// the event dispatch thread.
		        		DialogUtils.onEventThread( new Runnable() { public void run() {
		        		if( fileResult.getMatchedFiles().size() > 0 ) { //display files accepted by the site
		        			JScrollPane thumbnailPanelNew = uploadWindow.createPreviewPane( fileResult.getMatchedFiles(), fileResult.getSite() );
		        			thumbnailPanelNew.setColumnHeaderView( new JLabel( "<html><b>" + fileResult.getSite().getAlias() + ":</b> follow files are ready for upload</html>" ) );
		        			thumbnailPanelNew.setToolTipText( "Files ready for upload to " + fileResult.getSite().getAlias() );
		        			panels.add( thumbnailPanelNew );
		        		}
		        		if( fileResult.getUnmatchedFiles().size() > 0 ) { //display files already uploaded to the site
		        			List<ImageFile> imageFiles = new ArrayList<ImageFile>( fileResult.getUnmatchedFiles().size() );
		        			for( int rep2 = 0; rep2 < fileResult.getUnmatchedFiles().size(); rep2++ )
		        				imageFiles.add( ImageFile.fromFile( ((UploadItem) fileResult.getUnmatchedFiles().get( rep2 ) ).getFile() ) );
		        			JScrollPane thumbnailPanelDup = uploadWindow.createThumbnailPane( imageFiles, false );
		        			thumbnailPanelDup.setColumnHeaderView( new JLabel( "<html><font color='red'><b>" + fileResult.getSite().getAlias() + ":</b> follow files in the selected folder seem to be already uploaded</html>" ) );
		        			thumbnailPanelDup.setToolTipText( "<html>Files already uploaded to " + fileResult.getSite().getAlias() + " - no duplicate uploads allowed<br>Change files status if you wish to re-upload them</html>" );
		        			panels.add( thumbnailPanelDup );
		        		}
		        		} } );
		        	}
		             // If the user does not continue from the preview, nothing is uploaded and
		             // control goes to the closing reset lines.
		             if( uploadWindow.showContinueDialog( dialog, panels ) ) {

		            	 //keep only files that will be uploaded to at least one site
		            	 for( Iterator<UploadItem> it = accepted.iterator(); it.hasNext(); ) {
		            		 UploadItem item = it.next();
		            		 boolean found = false;
		            		 for( int rep = 0; rep < siteFiles.size(); rep++ ) {
					        	 if( siteFiles.get( rep ).getMatchedFiles().contains( item ) ) {
					        		 found = true;
					        		 break;
					        	 }
		            		 }
		            		 if( !found ) it.remove(); //not accepted by any site
		            	 }

				          //Check licensing restrictions
				          while( !Licensing.isAllowed( accepted.size() ) ) {
								 // JOptionPane.YES_OPTION and OK_OPTION are both 0, so a Yes
								 // answer compares equal here and opens the unlock dialog. Both
								 // dialogs are made on the event dispatch thread.
								 if( DialogUtils.onEventThread( new Callable<Integer>() { public Integer call() { return JOptionPane.showConfirmDialog( dialog, "The total of selected and already uploaded images exceeds the allowed limit\n" + Resources.limitedUploadMessage, "Number of files exceeds the limit", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE ); } } ) != JOptionPane.OK_OPTION ) {
									 // Any answer other than Yes, including closing the dialog,
									 // abandons the upload. After the unlock dialog, the loop
									 // checks again with the same count, so the question repeats
									 // until Licensing allows it.
									 break upload;
								 } else {
			                        DialogUtils.onEventThread( new Runnable() { public void run() {
			                        UnlockDialog unlock = new UnlockDialog( uploadWindow );
			                        unlock.setVisible( true );
			                        } } );
								 }
				          }

			        	// Timing covers only the site uploads, so scanning, indexing and the
			        	// preview are excluded.
			        	long start = System.currentTimeMillis();
			        	int count = 0;
			        	FileFilterResult fileResult;
			        	for( Iterator<FileFilterResult> it = siteFiles.iterator(); it.hasNext(); ) {
			        		UploadSite2 site = ( fileResult = it.next() ).getSite();
				        	site.setUpdateListener( listener );
		        			try {
		        				// Counts returned by each site are summed; the Throwable catch
		        				// logs a site's failure and lets the remaining sites still upload.
		        				count += site.uploadFiles( uploadWindow, fileResult.getMatchedFiles() );
		                	} catch( Throwable e ) {
		                		FolderUploadDialog.logger.error( e );
		                	}
			        	}
			        	// Zero means no site reported an uploaded file, including the case where
			        	// every site threw.
			        	if( count == 0 ) { //no files were uploaded at all
							DialogUtils.onEventThread( new Runnable() { public void run() { JOptionPane.showMessageDialog( dialog, "The upload is finished. No files uploaded", "No files uploaded", JOptionPane.INFORMATION_MESSAGE ); } } );
							uploadWindow.close();
			        	} else {
			                 long finish = System.currentTimeMillis();

			             	 DialogUtils.onEventThread( new Runnable() { public void run() { uploadWindow.getController().refreshMetadata(); } } );

			                 // Example: 3725 s gives hours 1, mins (3725-3600)/60 = 2, and secs
			                 // 3725-120-3600 = 5, shown as "1 hours 2 min 5 sec".
			                 long totalTimeSeconds = ( finish - start ) / 1000; //total time in seconds
			                 long hours = totalTimeSeconds / 3600; //hours
			                 long mins = (totalTimeSeconds - (hours * 3600) ) / 60; //minutes
			                 long secs = totalTimeSeconds - (mins * 60) - (hours * 3600);
			                 // The summary counts distinct accepted files and selected sites, not
			                 // file and site pairs.
			                 StringBuilder buffer;
			                 (buffer = new StringBuilder())
			                 .append( accepted.size() ).append( accepted.size() > 1 ? " files were" : " file was" )
			                 .append( " uploaded to " + selectedSites.size() + ( selectedSites.size() > 1 ? " sites in " : " site in " ) );
			                 if( hours > 0 ) buffer.append( hours ).append( " hours " );
			                 buffer.append( mins + " min " ).append( secs + " sec" );
			                 buffer.append( "\n\n" );
			                 buffer.append( "Do not forget to login into stock sites and complete your submission\n" );
			                 buffer.append( "by selecting categories, adding model releases etc\n" );
			                 buffer.append( "Until you do that your files may not be transfered for human inspection!\n" );
			                 buffer.append( "\nNOTE: Images may NOT appear immediately on all sites.\nSome agencies can have significant delay showing freshly uploaded images on their web sites\n" );
			                 buffer.append( "\n" );
			                 buffer.append( "Total bytes uploaded: " + uploadWindow.totalLength/1024 + " KB\n" );
			                 // Bytes times 8 gives bits, divided by 1024 per second; for example,
			                 // 1048576 bytes in 8 s gives 1024 Kbps. Math.max stops a sub-second
			                 // upload from dividing by zero.
			                 buffer.append( "Average upload speed: " + (uploadWindow.totalLength << 3)/( 1024 * Math.max( 1, totalTimeSeconds ) ) + " Kbps\n" );
			                 // The averages divide by pairs, not files; for example, 2 pairs
			                 // totalling 2097152 bytes average 1024 KB.
			                 if( updatedCount > 1 ) {
			                    buffer.append( "Average file size: " + (int)( (double)uploadWindow.totalLength / ( updatedCount * 1024.0 ) ) + " KB\n" );
			                    buffer.append( "Average file upload time: " + ( totalTimeSeconds / updatedCount ) + " secs\n" );
			                 }

			                 DialogUtils.showWarning( dialog, buffer.toString(), "Files upload finished" );
			                 uploadWindow.close();
			        	}
		             }
			 }
		 }

		 // Reached after a normal finish and after every break out of the labelled block.
		 uploadWindow.resetUpload();
		 uploadWindow.getUploadButton().setEnabled( true );
		 uploadWindow.getCancelButton().setEnabled( false );
	 }
}
