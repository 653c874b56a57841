package com.dalrivex.ui;

import org.apache.log4j.Logger;

public class ThumbnailsBuilderPool
{
   static Logger logger = null;
   
   private ThumbnailsBuilderThread[] threads = null;
   /**
    * Static, so it is computed once and shared by all pools: 8 processors give 7 threads, 1 or 2
    * give 1.
    */
   private static int threadCount = -1;
   
   public ThumbnailsBuilderPool()
   {
      if(logger == null) logger = Logger.getLogger(ThumbnailsBuilderPool.class);

      // one thread less than the available processors, at least one
      if(threadCount == -1)
         threadCount = Runtime.getRuntime().availableProcessors() > 1 ?
            Runtime.getRuntime().availableProcessors() - 1 : 1;
         
      threads = new ThumbnailsBuilderThread[threadCount];
      for(int i=0; i<threads.length; i++)
      {
         threads[i] = new ThumbnailsBuilderThread(this);
         // Each worker starts at once and waits until a batch is handed to it.
         threads[i].execute();
      }
   }
   
   /**
    * Removes the buffered batches of the given file list from all threads.
    */
   public final void cancelFor(
      final FileList listComp)
   {
      for(int i=0; i<threads.length; i++)
         threads[i].removeBatch(listComp);
   }
   
   /**
    * Splits the given index range of the file list between the threads 
    * and starts building the thumbnails.
    */
   public final void buildThumbnails(
      FileList list, 
      int fileIndex0, int fileIndex1)
   {
      if(logger.isTraceEnabled())
      {
         logger.trace(this+".BuildersThreadPool.buildThumbnails("
            +fileIndex0+", "+fileIndex1+")");
      }
      
      // The range is inclusive, and countThread rounds up: rows 0..9 with 3 threads give count 10,
      // countThread 4, batches 0-3, 4-7, 8-9.
      final int count = 1 + (fileIndex1 - fileIndex0);
      final int countThread = count / threadCount + (count % threadCount == 0 ? 0 : 1);
      
      // When the range runs out early, later threads get index0 > index1, which enqueueBatch
      // ignores: rows 0..3 with 3 threads give 0-1, 2-3 and an ignored 4-3.
      for(int i=0; i<threads.length && i<count; i++)
      {
         // The embedded assignment moves fileIndex0 to this batch's end before it is clamped to
         // fileIndex1; the increment below moves it to the next start.
         threads[i].enqueueBatch(list, fileIndex0, 
            (fileIndex0+=countThread-1) > fileIndex1 ? fileIndex1 : fileIndex0);
         fileIndex0++;
      }
   }
}
