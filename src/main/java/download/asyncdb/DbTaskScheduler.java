/*
 * Owns one AsyncDbTaskQueue and forwards submitted tasks to it; tasks submitted before start()
 * stay queued until the worker thread begins.
 */
package download.asyncdb;

import org.velreren.basecore.utils.ExceptionUtils;

public class DbTaskScheduler {

    private AsyncDbTaskQueue queue;

    public DbTaskScheduler() {
        queue = new AsyncDbTaskQueue();
    }

    public void submit(DbTask task) {
        if (queue != null) {
            queue.enqueue(task);
        }
    }

    public void start() {
        try {
            if (queue != null) {
                queue.start();
            }
        } catch (IllegalThreadStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
