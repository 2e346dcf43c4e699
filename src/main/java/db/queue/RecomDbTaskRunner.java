/*
 * Owns one queue thread and starts it on startQueue. A second call throws
 * IllegalThreadStateException from Thread.start.
 */
package db.queue;

public class RecomDbTaskRunner {
    private RecomDbTaskQueue queueThread = new RecomDbTaskQueue();

    public void startQueue() {
        if (queueThread != null) {
            queueThread.start();
        }
    }
}
