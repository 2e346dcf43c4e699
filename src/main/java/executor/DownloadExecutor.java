package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The thread pool of the video downloader's background work (parsing playlists, fetching
 * segments): three threads.
 */
public class DownloadExecutor {
    public static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DownloadExecutor-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable task) {
        if (task != null) {
            pool.execute(task);
        }
    }
}
