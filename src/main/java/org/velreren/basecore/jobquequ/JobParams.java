package org.velreren.basecore.jobquequ;

/**
 * Queue parameters of a job: its priority (higher runs first).
 */
public class JobParams {

    private final int priority;

    public JobParams(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
