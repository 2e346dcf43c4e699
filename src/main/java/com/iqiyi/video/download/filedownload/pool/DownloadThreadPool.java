package com.iqiyi.video.download.filedownload.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The file download engine's background threads. DOWNLOAD_POOL runs the engine's side work
 * (error context collection and the like), a few tasks at a time.
 */
public class DownloadThreadPool {

    public static final DownloadThreadPool DOWNLOAD_POOL = new DownloadThreadPool(2);

    private final ExecutorService mExecutor;

    private DownloadThreadPool(int threads) {
        mExecutor = Executors.newFixedThreadPool(threads);
    }

    /** Runs the task on the pool; tag names what asked for it. */
    public void submit(Runnable task, final String tag) {
        if (task == null) {
            return;
        }
        mExecutor.execute(task);
    }
}
