package com.dalrivex.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.database.FileListModel;
import com.dalrivex.database.ThumbnailCallback;
import com.dalrivex.database.ThumbnailCreator;
import com.dalrivex.indexing.ImageFile;
import com.dalrivex.util.Resources;

/**
 * One worker serves all thumbnail requests. pending holds at most one range per table, so a newer
 * request for a table replaces the older one.
 */
public final class ThumbnailsBuilderThread extends SwingWorker implements ThumbnailCallback {

    private boolean stopped = false;
    
    private HashMap pending = new HashMap( 3 );
    
    private BatchData current = null;
    
    private ThumbnailCreator creator = new ThumbnailCreator(); 

    public ThumbnailsBuilderThread( ThumbnailHost parent ) {
    	super();
    }   
    
    /**
     * Remove a request to generate thumbnails
     * @param table
     */
    public final void removeRequest( KeywordList table ) {
        // Every access to pending is guarded by its own monitor, and every change calls notify to
        // wake consumeRequests.
        synchronized( pending ) {
            pending.remove( table );
            pending.notify();
        }
    }
    
    
	/**
	 * Initiate generation of thumbnails. Generate thumbnails for files
	 * in the table at positions [index0, index1].
	 * 
	 * If another batch of thumbnails generation is running, stop it.
	 *  
	 * @param table
	 * @param index0
	 * @param index1
	 */
    public final void enqueueBatch( KeywordList table, int index0, int index1 ) {
    	
    	if ( ThumbnailHost.log.isTraceEnabled() ) {
    		ThumbnailHost.log.trace( this + ".startBatch(" + index0 + ", " + index1 + "): currentData=" + current );
    	}
    	
        // -1 is what a list reports when no row is visible; reversed ranges are also ignored.
        if ( index0 > index1 || index0 == -1 || index1 == -1 ) {
        	
        	if ( ThumbnailHost.log.isTraceEnabled() ) {
        		ThumbnailHost.log.trace( this + " - invalid indexes: (" + index0 + ", " + index1 + ")" );
        	}
        	
        	return;
        }

        // If we were called with the same values as the batch being processed,
        // then keep the same BatchData item.
            BatchData newData = new BatchData( this, table, index0, index1 );
        // A request for the same table and range as the running batch leaves that batch running.
        // Otherwise the stop flag asks it to abort, and the consumer clears the flag before
        // starting the next batch.
        if ( newData.matches( current ) ) {
            return;
        }
        
        // Try to cancel current operation of thumbnails generation
        setStopped( true );
        
        // Store request
        synchronized ( pending ) {
            pending.put( table, newData );
            pending.notify();
        }
    }    
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "ThumbnailsBuilderThread";
    }
    
    public final boolean isAborted() {
    	return isStopped();
    }

    /**
     * Consume requests: take
     * the first item in the queue and build thumbnails for this item.
     * Repeat.
     */
    private Void consumeRequests() {
    	
        // Never returns, so the worker serves requests until the program ends.
        while ( true ) {
        	// Wait for an update, if no updates
            synchronized ( pending ) {
                if ( pending.size() == 0 ) {
                    try {
                        // An interrupt is only logged; the loop keeps going.
                        pending.wait();
                    } catch ( InterruptedException e1 ) {
                        ThumbnailHost.log.error( "Attempt to interrupt thumbnails builder thread", e1 );
                    }
                }
                // Take one update
                current = null;
                for ( Iterator it = pending.values().iterator(); it.hasNext(); ) {
                    // Takes any one entry. HashMap order is unspecified, so tables are not served
                    // in request order.
                    current = (BatchData) it.next();
                    break;
                }
            }
            // Process the update. After processing finishes, remove
            // the table from the pending map in case the values are identical.
            if ( current != null ) {
                // Reset interruption flag from previous runs of the thread
            	setStopped( false );
                // Build thumbnails for the item
            	buildThumbnails();
                // Remove request from the queue
                synchronized ( pending ) {
                    BatchData data = (BatchData) pending.get( current.getTable() );
                    // Removes the request only if it still matches the processed one and was not
                    // stopped, so a newer range queued meanwhile is kept and a stopped one resumes.
                    if ( current.matches( data ) && ! isStopped() ) {
                        pending.remove( current.getTable() );
                    }
                }
            }
        }        
    }
    
	/**
	 * Builds thumbnails for the files of the current batch, from index0
	 * to index1, using ThumbnailCreator.
	 */
	private Void buildThumbnails() {
        // Thumbnails are built only in view mode 1
        if  ( current.getTable().getViewMode() != 1 ) {
        	return null;
        }

		try {
			Hashtable cache = this.current.getTable().getThumbnailCache();
			BatchData batch = this.current;
			// The range is inclusive: index0 2 and index1 5 give capacity 4. Indexes at or past
			// the current model size are skipped, because the list may have shrunk since the
			// request.
			ArrayList files = new ArrayList( batch.getIndex1() - batch.getIndex0() + 1 );
			for ( int index = batch.getIndex0(); index < batch.getIndex1() + 1; index ++ ) {
				if ( batch.getTable().getModel().getSize() > index ) {
					files.add( (ImageFile) batch.getTable().getModel().getElementAt( index ) );
				}
			}

			creator.createThumbnailsFor(
					cache,
					Resources.loadingThumbnailIcon,
					files, 
					this );
		} catch ( Throwable e ) {
			// Catches Throwable so one failed batch does not end the consumer loop.
			ThumbnailHost.log.error( this + " - failed in thumbnails preparation", e );
		}
		
		return null;
	}	
    
    /**
     * Synchronized so a flag set on another thread is seen by the worker thread.
     */
    private synchronized boolean isStopped() {
        return stopped;
    }
    
    private synchronized void setStopped( boolean flag ) {
        stopped = flag;
    }

    public final void onThumbnailCreated( ImageFile file, String thumbnailPath ) {

    	if ( thumbnailPath == null ) {

    		// This should not occur, just put a log message so that we see if it does
    		ThumbnailHost.log.error( this + " - no thumbnail created for file " + file.getPath() );
    		return;
    	}

    	// Check memory usage, if lacks - remove the oldest thumbnail from the memory cache 
    	// of the currently processed table
        double max = Runtime.getRuntime().totalMemory();
        // totalMemory is the heap allocated so far, not the maximum heap, so the ratio is relative
        // to the current heap size.
        double free = Runtime.getRuntime().freeMemory();
        
    	// Below 25% free, at most one entry is evicted per new thumbnail.
    	if ( ( free / max ) < 0.25 ) {
    		if ( current.getTable().getCachedFiles().size() > 0 ) { 
    			// Entries are appended as they are cached, so index 0 is the oldest.
    			ImageFile oldestFile = (ImageFile)current.getTable().getCachedFiles().get( 0 );
    	    	KeywordList tableContainingFile = current.getTable();
    	    	int index = ( (DefaultListModel)tableContainingFile.getModel() ).indexOf( oldestFile );
    	    	// A visible thumbnail is never evicted; if the oldest one is visible, nothing is
    	    	// evicted this time.
    	    	if ( ! tableContainingFile.isIndexVisible( index ) ) {
    	    		tableContainingFile.getThumbnailCache().remove( oldestFile );
    	    		tableContainingFile.getCachedFiles().remove( oldestFile );
    	    		if ( ThumbnailHost.log.isDebugEnabled() ) {
    	    	    		ThumbnailHost.log.debug( "Total memory: " + (int) max / 1024 / 1024 + " MB, free memory: " + (int) free / 1024 / 1024 +
    	    	    				" MB, ratio: " + (int)( free / max * 100 ) + "%" + 
    	    	    				" - the oldest thumbnail " + oldestFile.getPath() + " was removed from the memory cache" );
    	    		}
    	    	}
    		}
    	}    	
    	
    	// The thumbnail is cached even for a stopped batch; only the row refresh is skipped.
    	current.getTable().getThumbnailCache().put( file, new ImageIcon( thumbnailPath ) );
    	current.getTable().getCachedFiles().add( file );

    	// Refresh the file only if the batch was not stopped
    	if ( ! isStopped() ) {
    	   // The row is notified from process after publish, on the event thread.
           publish( (Object) new Object[] { file, current } );
    	}
    }
    
	/**
	 *  Sends a notification to the file list table, to get the specific
	 *  notification about changes to a file
	 *  
	 * @param file
	 */
	private static void refreshItem( ImageFile file, BatchData batch ) {
		FileListModel model = (FileListModel)batch.getTable().getModel();
		// indexOf gives -1 if the file is no longer in the model.
		int index = model.indexOf( file );
		model.notifyChanged( index, index );
	}    	
    
    @Override
	protected final void process( List files ) {
		for ( int i = 0; i < files.size(); i ++ ) {
			Object[] item = (Object[]) files.get( i );
			refreshItem( (ImageFile) item[0], (BatchData) item[1] );
		}
	}     
    
    public final Object doInBackground() {
    	return consumeRequests();
    }
}
