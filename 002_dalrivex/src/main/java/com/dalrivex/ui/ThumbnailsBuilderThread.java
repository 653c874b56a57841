package com.dalrivex.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

import org.jdesktop.swingworker.SwingWorker;

import com.dalrivex.db.FileListModel;
import com.dalrivex.db.ThumbnailCreator;
import com.dalrivex.db.ThumbnailListener;
import com.dalrivex.exif.ImageFile;
import com.dalrivex.icons.AppResources;

/**
 * SwingWorker whose background loop never ends: it waits on the batch map and builds thumbnails
 * for the latest batch of each list.
 */
public final class ThumbnailsBuilderThread 
extends SwingWorker
implements ThumbnailListener
{
   private boolean stopped = false;
   /**
    * KEY=list, VALUE=batch.
    * At most 1 batch for a single list is kept 
    */
   private HashMap batches = new HashMap(3);
   private BatchData currentBatch = null;
   
   private ThumbnailCreator thumbnailBuilder = null;

   public ThumbnailsBuilderThread(ThumbnailsBuilderPool builderThreadPool)
   {
      thumbnailBuilder = new ThumbnailCreator();
   }
   
   /**
    * Removes the batch buffered for the given list and wakes the thread up.
    */
   public final void removeBatch(
      final FileList list)
   {
      synchronized(batches)
      {
         batches.remove(list);

         batches.notify();
      }
   }
   
   public final void enqueueBatch(
      FileList list,
      int index0, 
      int index1)
   {
      if(ThumbnailsBuilderPool.logger.isTraceEnabled())
         ThumbnailsBuilderPool.logger.trace(this+".startBatch("+index0+", "+index1+"): currentData="+currentBatch);

      if(index0 > index1 
      || index0 == -1 || index1 == -1)
      {
         if(ThumbnailsBuilderPool.logger.isTraceEnabled())
            ThumbnailsBuilderPool.logger.trace(this+" - invalid indexes: ("+index0+", "+index1+")");
         return;
      }
      
      BatchData data = new BatchData(this, list, index0, index1);
      // The same list, range and source key as the batch in progress is ignored, so repeated
      // scroll events do not restart the work.
      if(data.matches(currentBatch)) return;

      // Raising the stop flag pauses the batch in progress, which stays buffered and is taken up
      // again; the loop clears the flag before building the next one.
      setStopped(true);
         
      synchronized(batches)
      {
         // NOTE: buffer for the last batch received for the list
         batches.put(list, data);

         batches.notify();
      }
   }
   
   public final String toString()
   {
      return "ThumbnailsBuilderThread";
   }
   
   @Override
   public final boolean isStopRequested()
   {
      return isStopped();
   }   
    
   private Void runLoop()
   {
      while(true)
      {
         synchronized(batches)
         {
            if(batches.size() == 0)
            {
               try
               {
                  batches.wait();
               }
               catch(InterruptedException ex)
               {
                  ThumbnailsBuilderPool.logger.error("Attempt to interrupt thumbnails builder thread", ex);
               }
            }

            Iterator it = batches.values().iterator();
            // HashMap order is unspecified, so which list's batch is built first is not defined.
            currentBatch = it.hasNext() ? (BatchData) it.next() : null;
         }
         if(currentBatch != null)
         {
            setStopped(false);
            
            buildBatchThumbnails();
           
            synchronized(batches)
            {
               // The buffered batch is removed only if it still equals the one just built and was not
               // stopped; a newer or stopped batch stays for the next turn.
               BatchData bd = (BatchData) batches.get(currentBatch.getList());

               // a newer batch for the same list stays buffered
               if(currentBatch.matches(bd) && !isStopped())
                  batches.remove(currentBatch.getList());
            }
         }
      }
   }
   
   private Void buildBatchThumbnails()
   {
      // Thumbnails are built only in display mode 1; in other modes the batch is skipped.
      if(currentBatch.getList().getDisplayMode() != 1) return null;

      try
      {
         ThumbnailCreator builder = thumbnailBuilder;
         BatchData batch = currentBatch;
         ArrayList files = new ArrayList(batch.getIndex1() - batch.getIndex0() + 1);
         for(int index = batch.getIndex0(); index < batch.getIndex1() + 1; index++)
         {
            // Rows past the current model size are skipped, because the list can shrink after the
            // batch was queued.
            if(batch.getList().getModel().getSize() > index)
               files.add((ImageFile) batch.getList().getModel().getElementAt(index));
         }
         builder.createThumbnails(
               batch.getList().getThumbnailCache(), 
               // temporary thumbnail shown before the actual one is built
               AppResources.loadingThumbnail, 
               files, 
               this);
      }
      catch(Throwable ex) 
      {         
         ThumbnailsBuilderPool.logger.error(
            this+" - failed in thumbnails preparation", ex);
      }
      
      return null;
   }
   
   /**
    * Synchronized because the flag is written by the thread calling enqueueBatch and read by the
    * worker.
    */
   private synchronized boolean isStopped()
   {
      return stopped;
   }

   private synchronized void setStopped(boolean stopped)
   {
      this.stopped = stopped;
   }
   
   @Override
   public final void onThumbnailReady(
      ImageFile file,
      String imagePathTmpFile)
   {
      // With no temporary image nothing is cached and the row is not refreshed.
      if(imagePathTmpFile == null)
      {
         ThumbnailsBuilderPool.logger.error(this+
            " - no thumbnail created for file "+file.getPath());
         return;
      }
      
      // remove the oldest cached thumbnail if it is not visible to relieve memory

      ThumbnailsBuilderThread thread = this;
      
      final double totalMemory = Runtime.getRuntime().totalMemory();
      final double freeMemory = Runtime.getRuntime().freeMemory();
      // Example: 200 MB total and 40 MB free give a ratio of 0.2, below 0.25, so one thumbnail is
      // evicted.
      final double ratio = freeMemory / totalMemory;
      // if we have less than 1/4th of the total memory spare

      if(ratio < 0.25
      && thread.currentBatch.getList().getCachedFiles().size() > 0)
      {
         // The oldest entry is at index 0 because new files are appended below. At most one is
         // evicted per call, and only if its row is not visible.
         ImageFile file2 = (ImageFile) thread.currentBatch.getList().getCachedFiles().get(0);
         int index = ((DefaultListModel) thread.currentBatch.getList().getModel()).indexOf(file2);
         if(thread.currentBatch.getList().isIndexVisible(index) == false)
         {
            // remove thumb bitmap
            thread.currentBatch.getList().getThumbnailCache().remove(file2); 
            // remove the entry from the list of cached files
            thread.currentBatch.getList().getCachedFiles().remove(file2);

            if(ThumbnailsBuilderPool.logger.isDebugEnabled())
            {
               ThumbnailsBuilderPool.logger.debug(
                  "Total memory: "+((int) totalMemory)/1024/1024
                  +" MB, free memory: "+((int) freeMemory)/1024/1024
                  +" MB, ratio: "+((int) (ratio*100))
                  +"% - the oldest thumbnail "+file2.getPath()+""
                  +" was removed from the memory cache");                           
            }
         }
      }
      
      // add thumb bitmap
      currentBatch.getList().getThumbnailCache().put(
         file, new ImageIcon(imagePathTmpFile));
      
      // add to the list of cached files
      currentBatch.getList().getCachedFiles().add(file);
   
      // When a newer batch is waiting, the thumbnail stays cached but the row is not refreshed.
      if(isStopped()) return;
      
      // finally refresh corresponding list row 

      // The row is notified when publish delivers the file and its batch to process on the event
      // dispatch thread.
      publish(new Object[] {new Object[] {file, currentBatch}});
   }
   
   private static void notifyRowUpdated(
      ImageFile file,
      BatchData bd)
   {
      FileListModel mod = ((FileListModel) bd.getList().getModel());
      int index = mod.indexOf(file);
      // A file no longer in the model gives index -1, which is passed on as is.
      mod.notifyRangeChanged(index, index);
   }

   /**
    * Uses the batch published together with each file.
    */
   protected final void process(List chunks)
   {
      for(int i=0; i<chunks.size(); i++)
      {
         Object[] chunk = (Object[]) chunks.get(i);
         notifyRowUpdated((ImageFile) chunk[0], (BatchData) chunk[1]);
      }
   }
   
   public final Object doInBackground()
   {
      return runLoop();
   }
}
