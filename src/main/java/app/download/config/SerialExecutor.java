/*
 * Lazily makes one process-wide single-thread executor, so tasks passed to execute2 run one at a
 * time in order; getExecutor is synchronized so concurrent first calls share one instance.
 */
package app.download.config;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SerialExecutor {
    private static Executor executor;

    private synchronized static Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static void execute2(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
