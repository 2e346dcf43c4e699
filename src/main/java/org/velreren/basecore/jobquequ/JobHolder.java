package org.velreren.basecore.jobquequ;

import java.util.concurrent.Future;

/**
 * A job in the queue, with its id, priority, group and the time it may run from.
 */
public class JobHolder implements Runnable {

    /** Outcome of one run of a job: isSafe false asks for another run. */
    public static class JobCallbackResult {
        /** Stays NO_RESULT when onRun did not return (the job failed). */
        static final Object NO_RESULT = new Object();

        public boolean isSafe;
        public Object resultObject = NO_RESULT;
    }

    final BaseJob<?, ?> job;
    final long id;
    final int priority;
    final String groupId;
    private final long delayUntilNs;
    volatile boolean cancelled;
    Future<?> delayFuture;

    JobHolder(BaseJob<?, ?> job, long id, int priority, String groupId, long delayMs) {
        this.job = job;
        this.id = id;
        this.priority = priority;
        this.groupId = groupId;
        this.delayUntilNs = System.nanoTime() + Math.max(delayMs, 0) * 1000000L;
    }

    public long getDelayUntilNs() {
        return delayUntilNs;
    }

    @Override
    public void run() {
        JobManagerUtils.runJob(this);
    }
}
