package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The cloud cast controller's worker threads: one shared pool. After shutdown it runs nothing
 * more.
 */
public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        if (task != null && !mExecutor.isShutdown()) {
            mExecutor.execute(task);
        }
    }

    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }

    public void shutdown() {
        mExecutor.shutdown();
    }
}
