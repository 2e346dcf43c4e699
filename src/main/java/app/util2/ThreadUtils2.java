/*
 * Runs work on a background pool or on the main thread. Pool work goes to an executor that the
 * cable initializer supplies on first use, with a name and, for scheduleDelayed, a delay in
 * milliseconds. runOnMainThread posts to a Handler on the main looper. DefaultExecutor is one such
 * pool: a single-thread scheduled executor that ignores the names and only logs rejected tasks.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils2 {
    private static volatile com.iqiyi.cable.CableInitializer.IThreadPool executor;
    /**
     * Created at class load on the main looper, so posting works from any thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtils2() {
    }

    public static void scheduleDelayed(Runnable command, String name, long delay) {
        getExecutor().a(command, name, delay);
    }

    public static void runOnPool(Runnable command, String name) {
        getExecutor().execute(command, name);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread with no looper, which then counts as not main.
        return (Looper.getMainLooper() == Looper.myLooper());
    }

    private static com.iqiyi.cable.CableInitializer.IThreadPool getExecutor() {
        if (executor == null) {
            synchronized (ThreadUtils2.class) {
                if (executor == null) {
                    // Same double-checked lazy pattern as the logger: the volatile field publishes
                    // the pool, and initThreadPool runs once while it returns non-null.
                    executor = com.iqiyi.cable.CableInitializer.getInitializer().initThreadPool();
                }
            }
        }
        return executor;
    }

    public static class DefaultExecutor implements com.iqiyi.cable.CableInitializer.IThreadPool {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        /**
         * With a core size of 1, tasks, delayed or not, run one after another on a single thread.
         */
        private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        // The counter starts at 1, so threads are named ThreadUtils.Default#1,
                        // then #2 if the pool ever replaces its thread.
                        return new Thread(runnable, "ThreadUtils.Default#" + threadCounter.getAndIncrement());
                    }
                },
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        CableLog.warn("ThreadPool", "rejectedExecution");
                    }
                });

        @Override
        public void a(Runnable runnable, String execKey, long delay) {
            // delay is read as milliseconds, and execKey is not used.
            scheduler.schedule(runnable, delay, TimeUnit.MILLISECONDS);
        }

        @Override
        public void execute(Runnable runnable, String execKey) {
            scheduler.execute(runnable);
        }
    }
}
