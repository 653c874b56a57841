/*
 * Upload window that starts an upload on its own named thread as soon as it is shown, and turns
 * the upload's callbacks into title and status text. The same object is passed in four roles to
 * UploadTask2: update listener, file acceptor, progress listener, and window. onFilesReceived
 * records the file count that the later per-file and finish messages use. isCancelled reports the
 * inherited canceled flag so that the running task can poll it.
 */
package com.dalrivex.ui;

import java.util.List;

import org.apache.log4j.Logger;

import com.dalrivex.indexing.UploadItem;
import com.dalrivex.site.FileAcceptor;
import com.dalrivex.site.UpdateListener;
import com.dalrivex.site.UploadProgressListener;

public class UploadDialog extends UploadFrame implements UpdateListener, FileAcceptor, UploadProgressListener
{
	 /**
	  * Set by onFilesReceived; until that call arrives, progress messages show "out of 0".
	  */
	 private int totalFiles = 0;
	 private Thread uploadThread = null;
	 static Logger logger = null;

	 UploadDialog( MainFrame mainFrame )
     {
          super( mainFrame );
          if( logger == null ) logger = Logger.getLogger( UploadDialog.class );
          initialize();
     }

     @Override
 	public void setVisible( boolean visible )
 	{
    	super.setVisible( visible );
 		// Each time the window is shown, doClick fires the upload button's listeners, so no user
 		// click is needed.
 		if( visible ) getUploadButton().doClick(); //immediately start uploading process
 	}

	@Override
	protected final void startUpload()
	 {
		 // Clears the previous run's rejected files before the new thread starts filling state
		 // again.
		 rejectedFiles = null;
         (uploadThread = new Thread( new UploadTask2( this, this, this, this ) )).setName( "Upload-Thread" );
         uploadThread.start();
	 }

	 @Override
	public final boolean onFileStart( UploadItem item, int fileNumber )
     {
          currentFile = item;
          // fileNumber is zero-based; for example, the first of 3 files shows "(1 out of 3)".
          setStatus( "Uploading file " + currentFile.getFile().getName() + " (" + (fileNumber + 1) + " out of " + totalFiles + ")..." ); //(fileNumber + 1) to start with 1, not zero
          return true;
	 }

	 @Override
	public final boolean onFileEnd( UploadItem item, int status )
     {
		 String result;
		 // Status codes 1 to 5 each have a fixed message; any other value is shown with its
		 // number. Both callbacks always return true.
		 switch( status ) {
		 	case 1:
		 		result = "File " + item.getFile().getName() + " was successfully uploaded";
		 		break;
		 	case 3:
		 		result = "ERROR! File " + item.getFile().getName() + " was successfully uploaded, but was rejected by the site";
		 		break;
		 	case 4:
		 		result = "File " + item.getFile().getName() + " was successfully uploaded and acepted by the site";
		 		break;
		 	case 5:
		 		result = "ERROR! File " + item.getFile().getName() + " not found in the file system";
		 		break;
		 	case 2:
		 		result = "ERROR! File " + item.getFile().getName() + ": upload failed";
		 		break;
		 	default:
		 		result = "ERROR! File " + item.getFile().getName() + ": unexpected upload status [" + status + "]";
		 }
         setStatus( result );
         return true;
	 }

	 @Override
	public final boolean isCancelled() { return canceled; }

	 /**
	  * The plural form applies only to counts above one, so a count of 0 reads "(0 file)".
	  */
	 @Override
	public final void onFilesReceived( String siteName, List filesToUpload ) { setTitle( "Uploading images to " + siteName + " (" + filesToUpload.size() + ( filesToUpload.size() > 1 ? " files)" : " file)" ) ); totalFiles = filesToUpload.size(); setStatus( "Logging in to " + siteName + " ..." ); }

	 /**
	  * The finish message reports totalFiles as received, whatever each file's individual result
	  * was.
	  */
	 @Override
	public final void onMessage( String siteName ) { setTitle( "Uploading images to " + siteName + " was finished" ); setStatus( "" + totalFiles + ( totalFiles > 1 ? " files" : " file" ) + " were uploaded" ); }

	 @Override
	public final void onError( String siteName ) { setTitle( "Uploading images to " + siteName + " was canceled" ); }
}
