/*
 * Runs submitted tasks one at a time on one background thread, which is created on the first
 * execute4 call and reused afterwards.
 */
package cube;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台单线程任务执行
 */
public class BackgroundExecutor {
    private static java.util.concurrent.Executor executor;

    /**
     * Synchronized so that concurrent first calls create only one executor.
     */
    private synchronized static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void execute4(Runnable task) {
        getExecutor().execute(task);
    }
}
