package org.velreren.video.router.utils;

/**
 * Runs the router's background work, on a pool the app hands in or else on a new named thread.
 */
public class ThreadUtils {
    private static volatile IThreadPool sThreadPool;

    private ThreadUtils() {
    }

    public static void setThreadPool(IThreadPool threadPool) {
        sThreadPool = threadPool;
    }

    public static void execute(Runnable runnable, String name) {
        IThreadPool pool = sThreadPool;
        if (pool != null) {
            pool.execute(runnable, name);
        } else {
            new Thread(runnable, name).start();
        }
    }

    /**
     * A pool that runs the router's tasks.
     */
    public interface IThreadPool {
        void execute(Runnable runnable, String name);
    }
}
