/*
 * Decides whether another task may start, using the running and waiting lists from TaskManager and
 * three limits taken from CacheConfig.
 */
package taskmanager;

import cache.CacheConfig;

import org.velreren.video.module.download.exbean.TaskBean;

public class UniversalTaskManager<B extends TaskBean> extends TaskManager {

    private int quota;
    private int queueLimit;
    private int threadCount;

    public UniversalTaskManager(CacheConfig config) {
        super("UniversalTaskManager");
        this.threadCount = config.getCount();
        this.queueLimit = config.getInterval();
        this.quota = config.getThreshold();
    }

    private int getQuota() {
        return this.quota;
    }

    private int getActiveLimit() {
        return Math.min(4, this.getThreadCount());
    }

    private int getQueueLimit() {
        return this.queueLimit;
    }

    private int getThreadCount() {
        return this.threadCount;
    }

    /**
     * Up to min(4, thread count) running tasks always fit. Beyond that, one more fits only while
     * quota times runners is below running plus waiting, and runners stay under the queue limit.
     * With quota 2, 4 running and 10 waiting, 8 < 14, so it fits if the queue limit exceeds 4.
     */
    private boolean hasCapacity() {
        int active = this.runningTasks.size();
        if (active < this.getActiveLimit()) {
            return true;
        }
        return this.getQuota() * active < this.runningTasks.size() + this.waitingTasks.size() && active < this.getQueueLimit();
    }

    @Override
    public boolean hasTaskRunning() {
        // Reports busy only when the running flag is set and at least queue-limit tasks run.
        return this.runningTasks != null && this.runningTasks.size() >= this.getQueueLimit() && this.running;
    }

    @Override
    public boolean isEmpty() {
        return this.runningTasks.size() == 0;
    }

    @Override
    public boolean isFull() {
        return ! this.hasCapacity();
    }
}
