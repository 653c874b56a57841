/*
 * Runs one upload pass over the sites that SiteRegistry lists for upload. It resets the upload
 * window's progress counters, builds one queue per site and sums the queued file sizes into
 * totalLength. It then shows thumbnail panes for rejected and queued files and asks the user
 * whether to continue. After a license check on the number of distinct queued paths, each site
 * uploads its own queue using the shared status monitor. A timing and throughput report follows if
 * no site failed. Each return path calls resetUpload, re-enables the Upload button and disables
 * Cancel.
 */
package com.dalrivex.ui;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.dalrivex.database.Licensing;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.indexing.UploadItem;
import com.dalrivex.site.FileAcceptor;
import com.dalrivex.site.SiteException;
import com.dalrivex.site.SiteRegistry;
import com.dalrivex.site.UpdateListener;
import com.dalrivex.site.UploadException2;
import com.dalrivex.site.UploadSite2;
import com.dalrivex.util.Resources;

/**
 * The uploading task that iterates over the list
 * of stock agencies, building the upload queue and 
 * relying on each site to upload its queue
 *
 */
final class UploadTask2 implements Runnable 
{
	//The dialog that shows upload progress of each file
	private UploadDialog  uploadWindow;
	
	/**
	 * Parent of several messages and of the license confirm dialog, and the window whose title
	 * changes while queues are built. uploadWindow holds the counters, buttons and rejected files.
	 */
	private UploadDialog dialog;
	/**
	 * Attached to each site as its update listener just before that site uploads.
	 */
	private UpdateListener statusMonitor;
	/**
	 * Attached to each site as its file acceptor before that site's queue is fetched.
	 */
	private FileAcceptor uploadSettings;
	
	UploadTask2(UploadDialog uploadWindow, UploadDialog dialog, FileAcceptor settings, UpdateListener statusMonitor) 
	{
		this.uploadWindow = uploadWindow;
		this.dialog = dialog;
		this.uploadSettings = settings;
		this.statusMonitor = statusMonitor;
	}
	
	public final void run() 
	{		
		// Enabling Cancel is routed through DialogUtils.onEventThread, unlike the button changes
		// on the early-exit paths below.
		DialogUtils.onEventThread(new Runnable() { public void run() { uploadWindow.getCancelButton().setEnabled(true); } });
		
		// Counters from a previous pass are cleared. totalLength is then rebuilt from the queued
		// file sizes and feeds the byte and speed figures in the final report.
		uploadWindow.totalUploaded = 0; 
		uploadWindow.totalLength = 0; 
		uploadWindow.currentUploaded = 0; 
		uploadWindow.currentLength = 0;
		uploadWindow.canceled = false;
		uploadWindow.currentFile = null;
		
		//List of upload sites
		List sites = null;
		try 
		{
			sites = SiteRegistry.listSitesForUpload();
		} 
		catch (SQLException e) 
		{
			UploadDialog.logger.error(e);
			DialogUtils.showMessage(uploadWindow,
				"Can not create list of upload sites due to database error" +
				"\n" +
				e.getMessage() +
				"\n" +
				"No files uploaded",  "DB error: Upload process failed");	
			uploadWindow.resetUpload();
			uploadWindow.getUploadButton().setEnabled(true);
			uploadWindow.getCancelButton().setEnabled(false);
			return;
		}
		
		// With no sites, the pass ends before any queue is built and before the dialog title
		// changes.
		if (sites == null || sites.size() == 0)
		{
			//No upload site selected
			DialogUtils.showMessageLater(uploadWindow, "No stock agencies selected for upload" + "\n" +
				"Please open menu 'Upload->Stock Agencies' and select at least one agency", 
				"Select where to upload your images");
			
			uploadWindow.resetUpload();
			uploadWindow.getUploadButton().setEnabled(true);
			uploadWindow.getCancelButton().setEnabled(false);
			return;
		}
		
		dialog.setTitle("Building upload queues...");
		
		//Upload queue is a "jagged" list of lists (because number of 
		//files in each may vary) 
		List uploadQueue = null;
		int totalUploads = 0;
		
		HashMap queueFiles = null;
		
		UploadSite2 site = null;
		Iterator it = sites.iterator();
		while(it.hasNext()) 
		{	
			site = (UploadSite2)it.next();
			
			site.setFileAcceptor(uploadSettings);
			
			List siteQueue = null;
			try 
			{
				siteQueue = site.getUploadQueue();
			} 
			catch (SQLException e) 
			{
				UploadDialog.logger.error(e);
				DialogUtils.showMessage(uploadWindow,
					"Can not create list of selected files for site " + site.getAlias() + " - database error" +
					"\n" +
					e.getMessage() +
					"\n" +
					"All upload requests for this site will be skipped",  "DB error: Upload to " + site.getAlias() + " failed");
				
				// A site whose queue cannot be read is removed from sites. This keeps sites and
				// uploadQueue index-aligned: later loops pair the i-th remaining site with
				// uploadQueue.get(i).
				it.remove();
				continue;
			}
			
			// A null queue also removes the site. An empty list keeps the site and adds an empty
			// entry to uploadQueue, which preserves the alignment.
			if (siteQueue != null) 
			{
				if (uploadQueue == null) 
				{
					uploadQueue = new ArrayList();
				}
				
				//Collect all queued files by their path names
				if (queueFiles == null)
				{
					queueFiles = new HashMap(); //key=file path, value=file object
				}
				
				for (int i = 0; i < siteQueue.size(); ++i) 
				{
					UploadItem file = (UploadItem)siteQueue.get(i);
					// queueFiles is keyed by path, so a file queued for several sites counts once.
					// For example, a.jpg queued for two sites adds 2 to totalUploads but only one
					// entry to queueFiles.
					queueFiles.put(file.getFile().getPath(), file);
				}
				
				uploadQueue.add(siteQueue);
				
				totalUploads += siteQueue.size();
				for (int j = 0; j < siteQueue.size(); ++j) 
				{
					// totalLength counts a file once per site it is queued for, so in the a.jpg
					// example its size is added twice.
					uploadWindow.totalLength += ((UploadItem)siteQueue.get(j)).getFile().length();
				}
			} 
			else 
			{
				it.remove();
			}
		}
		
		//Nothing to upload - just return
		if (totalUploads == 0)
		{
			// Reached when every remaining queue is empty, or when every site was removed.
			DialogUtils.showMessage(dialog,
				"No files selected for upload" + "\n" +
				"Check at least one box next to the agency name in the agencies table" + "\n" +
				"located in the bottom of the main screen", "What images do you want to upload and where to?");
			
			uploadWindow.resetUpload();
			uploadWindow.getUploadButton().setEnabled(true);
			uploadWindow.getCancelButton().setEnabled(false);
			return;
		}
		
		// The event-thread runnables below append to this list: the rejected-files pane first,
		// then one pane per non-empty site queue. The list is then passed to showContinueDialog.
		final List iconPanes = new ArrayList(10);
		
		if (uploadWindow.rejectedFiles != null)
		{
			//Show rejected (invalid metadata) files first 
			final ArrayList rejected = new ArrayList(100);
			// Only the map's values are used; each value's file becomes an ImageFile for the
			// thumbnail pane.
			Iterator itr = uploadWindow.rejectedFiles.entrySet().iterator();
			while(itr.hasNext())
			{
				Map.Entry item = (Map.Entry)itr.next();
				ImageFile file = ImageFile.fromFile(
					((UploadItem)item.getValue()).getFile());
				rejected.add(file);
			}
			
			//Build a panel (JScrollPane, actually) with thumbnails
			//for rejected images, on the event dispatch thread
			DialogUtils.onEventThread(new Runnable() { public void run() {
			JScrollPane pane = 
				uploadWindow.createThumbnailPane(
					rejected, true);
			pane.setColumnHeaderView(
				new JLabel("<html><font color=red><b>" +
					"Files below contain invalid metadata and can not be uploaded to stock photography agencies" +
					"</b></font></html>"));
			
			pane.setToolTipText("Images with invalid metadata can not be uploaded to stock agencies");
			
			iconPanes.add(pane);
			} });
		}
		
		int q = 0;
		//Show what we are about to upload: thumbnails
		//with filename, and site name and some other info
		it = sites.iterator();
		while(it.hasNext()) 
		{
			site = (UploadSite2) it.next();
			// q advances for every site, including sites with an empty queue, so it stays aligned
			// with uploadQueue.
			final List siteQueue = (List) uploadQueue.get(q++);
			// The final copies let the anonymous runnable capture this iteration's site and queue.
			final UploadSite2 queueSite = site;
			if (siteQueue.size() > 0) 
			{
				List files = new ArrayList(siteQueue.size());
				Iterator fileIt = siteQueue.iterator();
				while(fileIt.hasNext())
				{
					UploadItem item = (UploadItem)fileIt.next();
					ImageFile file = ImageFile.fromFile(
						item.getFile());
					files.add(file);
				}
				
				//Build a panel (JScrollPane, actually) with thumbnails
				//for images to be uploaded, on the event dispatch thread
				DialogUtils.onEventThread(new Runnable() { public void run() {
				JScrollPane pane = 
					uploadWindow.createPreviewPane(
						siteQueue, queueSite);
				pane.setColumnHeaderView(
					new JLabel("<html>" +
						"<b>" + queueSite.getAlias() + ":</b> follow files are ready for upload" +
						"</html>"));
				
				pane.setToolTipText("Files ready for upload to " + queueSite.getAlias());
				
				iconPanes.add(pane);
				} });
			}
		}

		//Show thumbnail preview for the list of files to be uploaded to sites
		boolean upload = uploadWindow.showContinueDialog(
			dialog, 
			iconPanes);
		
		// A false answer skips the upload block, but the reset after it still runs.
		if (upload == true) //Don't upload if user clicks "Cancel" button in files preview dialog
		{
			//Check if there are any selected files
			int totalProcessed = 0;
			try
			{
				for (int i=0; i<sites.size(); ++i)
				{
					site = (UploadSite2)sites.get(i);
					// getUploadQueue is called again here, up to twice per site. The count
					// therefore comes from fresh queues, not from the uploadQueue lists that are
					// actually uploaded below.
					totalProcessed += site.getUploadQueue() == null ? 0 : site.getUploadQueue().size();
				}
			}
			catch (SQLException e)
			{
				// site holds the site whose getUploadQueue threw, because it is assigned before
				// the call.
				String message = "Can not get the upload files list for " + site.getAlias();
				UploadDialog.logger.error(message, e);
				DialogUtils.showMessage(uploadWindow, message, "Upload failed");
				uploadWindow.resetUpload();
				uploadWindow.getUploadButton().setEnabled(true);
				uploadWindow.getCancelButton().setEnabled(false);
				return;
			}
			
			if (totalProcessed == 0)
			{
				//No files selected for upload
				DialogUtils.showMessage(dialog, 
					"No files selected for upload" + "\n" +
					"Check at least one box next to the agency name in the agencies table" + "\n" +
					"located in the bottom of the main screen", "What images do you want to upload and where to?");
				uploadWindow.resetUpload();
				uploadWindow.getUploadButton().setEnabled(true);
				uploadWindow.getCancelButton().setEnabled(false);
				return; //nothing to upload
			}
			
			//The number of files to upload must be allowed by the license
			while(!Licensing.isAllowed(queueFiles.size()))
			{
				//Both dialogs are made on the event dispatch thread
				int answer = DialogUtils.onEventThread(new Callable<Integer>() { public Integer call() { return JOptionPane.showConfirmDialog(dialog, 
					"The sum of selected and already uploaded images exceeds the allowed limit" + "\n" + 
					Resources.limitedUploadMessage, 
					"Number of files exceeds the limit", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE); } });
				// Yes opens the unlock dialog, and the loop then re-checks the license against the
				// same queueFiles count. The confirm dialog keeps returning until the license
				// allows the count or the user picks No.
				if (answer == JOptionPane.YES_OPTION)
				{
					//Open the activation dialog 
					DialogUtils.onEventThread(new Runnable() { public void run() {
					UnlockDialog activator = new UnlockDialog(uploadWindow);
					activator.setVisible(true);
					} });
					
				}
				else
				{
					uploadWindow.resetUpload();
					uploadWindow.getUploadButton().setEnabled(true);
					uploadWindow.getCancelButton().setEnabled(false);
					return;
					
				}
			}
			
			boolean uploadError = false;
			//for progress indication
			int currentSitePos = 0;
			long startTime = System.currentTimeMillis();
			
			it = sites.iterator();
			while(it.hasNext()) 
			{
				site = (UploadSite2)it.next();
				
				site.setUpdateListener(statusMonitor);
				
				try 
				{
					// currentSitePos pairs each site with its queue by position. It advances
					// before the upload runs, so a failure at one site still moves on to the
					// correct queue for the next.
					site.uploadFiles(uploadWindow, (List)uploadQueue.get(currentSitePos++));
				} 
				catch (final SiteException e) 
				{
					// SiteException, IOException and SQLException record an error and continue
					// with the next site. UploadException2 returns at once, which skips the
					// metadata refresh, the report and the window close.
					uploadError = true;
					UploadDialog.logger.error(e);
					DialogUtils.showMessage(uploadWindow,
						e.getMessage() +
						"\n" +
						"Verify your site credentials: user name and password", "Can not login to " + site.getAlias());
				} 
				catch (final IOException e) 
				{
					uploadError = true;
					UploadDialog.logger.error(e);
					DialogUtils.showMessage(uploadWindow,
						"Can not upload files to " + site.getAlias() + " due to I/O error" +
						"\n" +
						e.getMessage() +
						"\n" +
						"Files that are not uploaded to " + site.getAlias() + " yet will be skipped" + "\n" +
						"Verify your network connectivity and try again uploading to " + site.getAlias(),  
							"I/O error: Upload to " + site.getAlias() + " failed");
				} 
				catch (final SQLException e) 
				{
					uploadError = true;
					UploadDialog.logger.error(e);
					DialogUtils.showMessage(uploadWindow,
						"Can not upload files to site " + site.getAlias() + " - database failure" +
						"\n" +
						e.getMessage() +
						"\n" +
						"Files that are not uploaded yet to " + site.getAlias() + " will be skipped",  
							"DB error: Upload to " + site.getAlias() + " failed");
				} 
				catch (UploadException2 e)
				{
					UploadDialog.logger.info(e);
					DialogUtils.showWarning(uploadWindow,
						"<html>" +
						"<body>" +
						"<center>" +
						"The upload process is canceled<br>" +
						"Partially uploaded images and the images that still reside in the upload queue<br>" +
						"will not show up on stock agencies web sites until you re-upload them" +
						"</center>" +
						"</body>" +
						"</html>",
						"Upload canceled");
					uploadWindow.resetUpload();
					uploadWindow.getUploadButton().setEnabled(true);
					uploadWindow.getCancelButton().setEnabled(false);
					return;
				}
			}
			//Upload process finished
			long finishTime = System.currentTimeMillis();
			
			//Let the controller update its state after the upload
			DialogUtils.onEventThread(new Runnable() { public void run() { uploadWindow.getController().refreshMetadata(); } });
			
			if (uploadError == false) 
			{
				// For example, 3725 s elapsed gives hours = 1, minutes = (3725 - 3600)/60 = 2 and
				// seconds = 3725 - 3600 - 120 = 5.
				long totalSeconds = (finishTime - startTime)/1000;
				long hours = totalSeconds/3600; //hours
				long minutes = (totalSeconds - 3600*hours)/60;
				long seconds = totalSeconds - 3600*hours - 60*minutes;
				
				StringBuilder timeReport = new StringBuilder();
				timeReport.append(queueFiles.size());
				// The file count uses distinct paths from queueFiles, while the averages below
				// divide by totalProcessed, which counts each site-file pair.
				timeReport.append(queueFiles.size() > 1 ? " files were" : " file was");
				timeReport.append(" uploaded to " + sites.size() + (sites.size() > 1 ? " sites in " : " site in "));
					
				if (hours > 0)
				{
					timeReport.append(hours);
					timeReport.append(" hours ");
				}
				
				timeReport.append(minutes + " min ");
				timeReport.append(seconds + " sec");
				timeReport.append("\n\n");
					
				timeReport.append("Do not forget to login into stock sites and complete your submission\n");
				timeReport.append("by selecting categories, adding model releases etc\n");
				timeReport.append("Until you do that your files may not be transfered for human inspection!\n");
				timeReport.append("\n" + "NOTE: Images may NOT appear immediately on all sites.\n" +
						"Some sites can have significant delay showing freshly uploaded files\n");
				timeReport.append("\n");
				//Show upload stats
				timeReport.append("Total bytes uploaded: " + (uploadWindow.totalLength)/1024 + " KB" + "\n"); 
				// Speed in kilobits per second: shifting bytes left by 3 gives bits, which are
				// divided by 1024 and by the elapsed seconds, floored at 1. For example, 2,560,000
				// bytes in 10 s gives 20,480,000 / 10,240 = 2000 Kbps.
				timeReport.append("Average upload speed: " + (((uploadWindow.totalLength)<<3)/(1024*Math.max(totalSeconds, 1))) + " Kbps" + "\n");
				if (totalProcessed > 1)
				{
					// For example, 2,560,000 bytes with totalProcessed = 5 gives 2,560,000 / 5,120
					// = 500 KB.
					timeReport.append("Average file size: " + (int)((double)(uploadWindow.totalLength)/(totalProcessed*1024)) + " KB" + "\n");
					timeReport.append("Average file upload time: " + (totalSeconds/totalProcessed) + " secs" + "\n");
				}
				
				//Show successful upload message;
				DialogUtils.showWarning(uploadWindow, 
					timeReport.toString(),
					"Files upload finished");
			}
			
			// The window closes after every pass that reaches this point, including passes where
			// some sites failed.
			uploadWindow.close();		
		}
		
		// Runs after the window closes, and also when the user declined in the preview dialog.
		uploadWindow.resetUpload();
		uploadWindow.getUploadButton().setEnabled(true);
		uploadWindow.getCancelButton().setEnabled(false);
	}
}
