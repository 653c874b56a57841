/*
 * Performs one upload run on a background thread. It reads the sites ticked in the dialog's site
 * table and collects the image files under the chosen folder. After the user confirms queued
 * uploads, it looks up or inserts a database id for each file through the shared connection and
 * hands the file-to-sites and file-to-id maps to markUploaded. Dialog updates needing the event
 * thread go through DialogUtil.onEventThread, and the run ends by resetting progress and
 * re-enabling Upload with Cancel disabled.
 */
package com.dalrivex.ui;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import com.dalrivex.db.Channel;
import com.dalrivex.db.DBConnector;
import com.dalrivex.exif.ImageFile;

final class UploadWorker implements Runnable{

	/**
	 * startUpload passes the same dialog for both fields; parentDialog supplies folder, checkbox
	 * and site model, while uploadDialog receives progress and results.
	 */
	private UploadDialog parentDialog = null;
	private UploadDialog uploadDialog = null;
	
	UploadWorker(UploadDialog dlg, UploadDialog parent)
	{
		uploadDialog = dlg;
		parentDialog = parent;
	}
	
	@Override
	public final void run() 
	{
		DialogUtil.onEventThread(new Runnable() { public void run() { uploadDialog.getCancelButton().setEnabled(true); } });
		// reset statistics
		uploadDialog.totalBytesUploaded = 0;
		uploadDialog.totalBytes = 0;
		uploadDialog.fileBytesUploaded = 0;
		uploadDialog.fileBytes = 0;
		uploadDialog.canceled = false; // reset
		uploadDialog.currentFile = null; 
		// Retrieve selected channels		
		List<Channel> channelRows = (List<Channel>)parentDialog.getTableModel().getChannelRows();
		String selectedSites = null;
		Channel channel;
		// Builds a comma-separated list of selected channel ids, e.g. ids 3 and 7 give "3,7"; it
		// stays null when none is selected.
		for (Iterator<Channel> ci = channelRows.iterator(); ci.hasNext(); )
		{
			channel = ci.next();
			if (channel.isSelectedForUpload() )
			{
				// add it to the list
				selectedSites = (selectedSites == null) ? 
						Integer.toString(channel.getId()) : selectedSites + "," + Integer.toString(channel.getId());
			}
		}		

		// Without a site nothing is uploaded; the user is told to go back to the sites card.
		if (selectedSites == null)
		{
			String msg = "No sites selected for upload" + "\n" 
					+ "Please select at least one upload site" + "\n"
					+ "Press \"<<Back\" button to make your selection...";
			UploadDialog.logger.trace(msg);
			DialogUtil.onEventThread(new Runnable() { public void run() { JOptionPane.showMessageDialog(parentDialog, msg, "No sites found", JOptionPane.INFORMATION_MESSAGE); } });
		}
		else
		{
			parentDialog.setTitle("Building upload list...");

			File drillFolder = new File( parentDialog.getFolderField().getText() );			
			uploadDialog.setStatus( "Creating list of JPEG files..." );
			List<File> files = ImageFile.collectFiles(drillFolder, 
					null, parentDialog.getSubfoldersCheckBox().isSelected(), parentDialog);
			// collectFiles reports progress to parentDialog through its ScanListener callbacks; a
			// null result ends the run with a message.
			if (files == null)
			{
				String msg = "<html><body><center>No image files were found in the folder " +
						"'" + drillFolder.getPath() + "'. Please verify your choice</center></body></html>";
				UploadDialog.logger.trace(msg);
				DialogUtil.showMessage(parentDialog, msg, "No images files found");
			}
			else
			{
				Connection connection = null;
				// map it to destination sites					
				try
				{
					// Acquired here and released in the outer finally, even when confirmation is
					// declined or a step fails.
					connection = DBConnector.getSharedConnection().acquire();
					
					// only proceed when the user has confirmed
					if (uploadDialog.confirmQueuedUploads(connection))
					{
						PreparedStatement selectStatement = connection.prepareStatement( "SELECT id FROM files WHERE path=?" );
						PreparedStatement insertStatement = connection.prepareStatement( "INSERT INTO files (timestamp, path) VALUES(?, ?)", 
								Statement.RETURN_GENERATED_KEYS );
						ResultSet rs = null;
						ResultSet genKeys = null;
						HashMap<String, String> siteHash = new HashMap<String, String>(files.size());
						HashMap<String, Integer> fileIdHash = new HashMap<String, Integer>(files.size());
						// Counts every collected file, whether already known or newly inserted.
						int filesUploaded = files.size();
						long startTime = System.currentTimeMillis();
						try
						{
						// look up the file id of every file, inserting unknown files
						for (File file : files)
						{
							// Every file maps to the same site-list string, and its size adds to
							// totalBytes, which the summary reports.
							siteHash.put(file.getPath(), selectedSites);
							uploadDialog.totalBytes += file.length();
							selectStatement.setString( 1, file.getPath() );
							rs = selectStatement.executeQuery();
							// A path already in the files table reuses its id; otherwise a row is
							// inserted with the file's last-modified time and the generated key
							// becomes its id.
							if ( rs.next() )
							{
								fileIdHash.put( file.getPath(), rs.getInt("id") );
								continue;
							}
							insertStatement.setLong( 1, file.lastModified() );
							insertStatement.setString( 2, file.getPath() );
							insertStatement.execute();
							genKeys = insertStatement.getGeneratedKeys();
							genKeys.next();
							fileIdHash.put( file.getPath(), genKeys.getInt(1) );
						}
						}
						finally
						{
							if (rs != null) rs.close();
							if (genKeys != null) genKeys.close();
							if (insertStatement != null) insertStatement.close();
							if (selectStatement != null) selectStatement.close();
						}
						
						// Save all upload info
						uploadDialog.markUploaded(connection, siteHash, fileIdHash);
						
						// Elapsed time runs from before the id lookups to after markUploaded.
						uploadDialog.showUploadSummary(startTime, System.currentTimeMillis(), filesUploaded, uploadDialog.totalBytes);
					}
				}
				catch ( Throwable e )
				{
					// Any Throwable is logged and shown with its message; the finally block still
					// releases the connection and closes the dialog.
					String msg = "Error uploading files";
					UploadDialog.logger.error(msg + ": ", e);
					DialogUtil.showError(uploadDialog, msg + "\n" + e.getMessage());
				}
				finally
				{
					if (connection != null) DBConnector.getSharedConnection().close();
					DialogUtil.onEventThread(new Runnable() { public void run() { uploadDialog.getMainWindow().refreshMetadata(); } });
					// close returns the dialog to the browsing card, so a run reaching the
					// database ends on card 0.
					uploadDialog.close();
				}
			}
		}
		// Reached after both message cases and after the database run, restoring the buttons for
		// another attempt.
		uploadDialog.resetProgress();
		uploadDialog.getUploadButton().setEnabled(true);
		uploadDialog.getCancelButton().setEnabled(false);
	}
}
