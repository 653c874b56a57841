/*
 * Downloads and installs a list of update files on its own thread, then reports the outcome in
 * dialogs. run passes each name to the updater's owner. It logs and shows each failure, then goes
 * on with the next file, and it shows the success message only when no file failed. An
 * UploadException ends the loop, hides the progress dialog and is reported instead. Every dialog
 * goes through showMessage.
 */
package com.dalrivex.site;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import com.dalrivex.ui.DialogUtils;

// file update thread class

final class UpdateDownloadThread extends Thread
{
    private UpdateListener2 updater;
    /**
     * A raw list. Each element is cast to String in run, so an element of another type throws
     * ClassCastException there.
     */
    private ArrayList files;
    
    UpdateDownloadThread(UpdateListener2 updater, ArrayList files) {
		super();
		this.updater = updater;
		this.files = files;
	}
    
    public void run() {
    	try {
	    	// Holds only the latest failure message. Its only use is to tell whether any file
	    	// failed.
	    	String last_error = null;

	    	for (int i = 0; i < files.size(); ++i) 
	    	{
	    		String filename = (String) files.get(i);

	    		if (UpdateChecker.logger.isTraceEnabled()) UpdateChecker.logger.trace("Attempting to download file [" + filename + "]");

	    		updater.context.onWarning("Now downloading and installing " + filename);

	    		// A false result is reported, and the loop moves on to the next file.
	    		if (!updater.owner.downloadUpdate(filename, updater.context)) 
	    		{	    			
	    			last_error  = "Failed to download and update file [" + filename + "]";
	    			
	    			UpdateChecker.logger.error(last_error);
	    			
	    			showMessage(
						last_error, 
						"File download failed", 
						JOptionPane.ERROR_MESSAGE
					);
	    		} 
	    		else 
	    		{
	    			if (UpdateChecker.logger.isTraceEnabled()) UpdateChecker.logger.trace("File [" + filename + "] was successfully downloaded and installed");
	    		}
	    	}

	    	// Shown only when every download returned true. When a file failed, only its error
	    	// dialog was shown.
	    	if (last_error == null) showMessage(
	    		"All files were successfully downloaded and updated.\n" + "Please restart DalriVex now",
	    		"Update successfully completed", 
	    		JOptionPane.INFORMATION_MESSAGE	    		
	    	);

    	} catch(UploadException e) {
    		// hide the progress dialog and report the failure
    		updater.dialog.setVisible(false);
    		UpdateChecker.logger.error(e.getMessage());
    		showMessage(
    				e.getMessage(),
    				"Updates download failed", 
    				JOptionPane.ERROR_MESSAGE
    			);
	    }
    }

    // Shows the message over the frame on the event dispatch thread, as the Substance skins
    // require, and waits until it is closed.
    private void showMessage(final String message, final String title, final int type) {
    	DialogUtils.onEventThread(new Runnable() { public void run() {
    		JOptionPane.showMessageDialog(updater.frame, message, title, type);
    	} });
    }
}
