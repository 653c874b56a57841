/*
 * Pool of thumbnail builder workers shared by KeywordLists. The constructor creates and starts the
 * workers. buildThumbnails splits a visible index range into consecutive batches, one per worker.
 * dispatchJob calls removeRequest on every worker for a given list. The worker count and the
 * logger are static and are set by the first instance created.
 */
package com.dalrivex.ui;

import org.apache.log4j.Logger;

/**
 * This class hosts a number of ThumbnailsBuilderThread objects.  The number is
 * one less than the number of CPUs in the system, with a minimum of 1 thread.
 */
public class ThumbnailHost {
    static Logger   log                 = null;
    private ThumbnailsBuilderThread[] builders    = null;
    private static int         NUM_BUILDERS = -1;

    public ThumbnailHost() {
        if (log == null) {
            log = Logger.getLogger(ThumbnailHost.class);
        }

        // -1 marks the count as not yet computed, so it is worked out once and all later instances
        // use the same value.
        if (NUM_BUILDERS == -1) {
            NUM_BUILDERS = Runtime.getRuntime().availableProcessors() > 1 ? Runtime
                    .getRuntime().availableProcessors() - 1 : 1;
        }

        builders = new ThumbnailsBuilderThread[NUM_BUILDERS];

        for (int i = 0; i < builders.length; i++) {
            builders[i] = new ThumbnailsBuilderThread(this);
            builders[i].execute();
        }
    }

    public final void dispatchJob(KeywordList fs) {
        for (int i = 0; i < builders.length; i++) {
            builders[i].removeRequest(fs);
        }
    }

    public final void buildThumbnails(KeywordList fs, int firstVisible,
                                      int lastVisible) {
        if (log.isTraceEnabled()) {
            log.trace(this + ".BuildersThreadPool.buildThumbnails(" +
                      firstVisible + ", " + lastVisible + ")");
        }

        // Calculate the batch size
        int totalIconCount = lastVisible - firstVisible + 1;
        // Ceiling division: 10 icons over 3 workers gives 10/3 = 3, plus 1 for the remainder, so
        // batches of 4.
        int batchSize = totalIconCount / NUM_BUILDERS +
                                     (totalIconCount % NUM_BUILDERS == 0 ? 0 : 1);
        int batchEnd;

        // With fewer icons than workers only that many workers get a batch; 2 icons and 3 workers
        // give two batches of 1. An empty or reversed range enqueues nothing.
        for (int i = 0; i < (totalIconCount < builders.length ? totalIconCount
                : builders.length); i++, firstVisible++) {
            // The last batch is cut at lastVisible; for indexes 10 to 19 in batches of 4, the
            // third batch is 18 to 19.
            batchEnd =
                firstVisible + batchSize - 1 > lastVisible ? lastVisible
                        : firstVisible + batchSize - 1;
            builders[i].enqueueBatch(fs, firstVisible, batchEnd);
            // Together with the loop's own increment this advances the start by batchSize, giving
            // batches 10 to 13, 14 to 17 and 18 to 19 in the example above.
            firstVisible += batchSize - 1;
        }
    }
}
