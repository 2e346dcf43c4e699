/*
 * Pairs a Runnable with a delay measured from when the object was built.
 */
package com.iqiyi.video.qyplayersdk.player;

public class DelayedTask {

    private final long delay;
    /**
     * Fixed at construction, so the delay counts down from creation, not from scheduling.
     */
    private final long startTime = System.currentTimeMillis();
    private final Runnable task;

    public DelayedTask(Runnable task) {
        this(task, 0);
    }

    public DelayedTask(Runnable task, long delay) {
        this.delay = delay;
        this.task = task;
    }

    /**
     * 获取剩余的延迟时间
     */
    public long getRemainingDelay() {
        // Zero delay returns 0 without reading the clock. Example: with a delay of 500 ms, 200 ms
        // after creation it returns 300, and after 600 ms it returns 0, never a negative value.
        if (delay == 0) return 0;
        long currentTime = System.currentTimeMillis();
        long remainingDelay = delay - (currentTime - startTime);
        return remainingDelay > 0 ? remainingDelay : 0;
    }

    public Runnable getTask() {
        return task;
    }
}
