/*
 * Runs submitted tasks one at a time, in submission order, on one shared background thread that
 * the single-thread executor creates on first use; null tasks are dropped without error.
 */
package org.teldetix.video.dlan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DlnaThreadPool {

    private static final String TAG = "DlnaThreadPool";

    private static ThreadFactory threadFactory = new ThreadFactory() {

        private AtomicInteger s_number = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, so the first thread is named "DlnaThreadPool # 1". A new
            // thread is made only if the previous one dies, and each thread gets maximum priority.
            Thread thread = new Thread(r, TAG + " # " + s_number.getAndIncrement());
            thread.setPriority(Thread.MAX_PRIORITY);
            return thread;
        }

    };

    private static ExecutorService single_pool = Executors.newSingleThreadExecutor(threadFactory);

    public static void execute(Runnable task) {
        if (task != null) {
            single_pool.execute(task);
        }
    }
}
