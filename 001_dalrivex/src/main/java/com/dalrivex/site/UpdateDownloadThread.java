package com.dalrivex.site;

import java.util.ArrayList;

import javax.swing.JOptionPane;

// file update thread class

final class UpdateDownloadThread extends Thread
{
    private UpdateListener2 updater;
    private ArrayList files;
    
    UpdateDownloadThread(UpdateListener2 updater, ArrayList files) {
		super();
		this.updater = updater;
		this.files = files;
	}
    
    public void run() {
    	try {
	    	String last_error = null;

	    	for (int i = 0; i < files.size(); ++i) 
	    	{
	    		String filename = (String) files.get(i);

	    		if (UpdateChecker.logger.isTraceEnabled()) UpdateChecker.logger.trace("Attempting to download file [" + filename + "]");

	    		updater.context.onWarning("Now downloading and installing " + filename);

	    		if (!updater.owner.downloadUpdate(filename, updater.context)) 
	    		{	    			
	    			last_error  = "Failed to download and update file [" + filename + "]";
	    			
	    			UpdateChecker.logger.error(last_error);
	    			
	    			JOptionPane.showMessageDialog(
						updater.frame, 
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

	    	if (last_error == null) JOptionPane.showMessageDialog(
	    		updater.frame, 
	    		"All files were successfully downloaded and updated.\n" + "Please restart DalriVex now",
	    		"Update successfully completed", 
	    		JOptionPane.INFORMATION_MESSAGE	    		
	    	);

    	} catch(UploadException e) {
    		// hide the progress dialog and report the failure
    		updater.dialog.setVisible(false);
    		UpdateChecker.logger.error(e.getMessage());
    		JOptionPane.showMessageDialog(
    				updater.frame,
    				e.getMessage(),
    				"Updates download failed", 
    				JOptionPane.ERROR_MESSAGE
    			);
	    }
    }
}
