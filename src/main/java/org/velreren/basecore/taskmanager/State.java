package org.velreren.basecore.taskmanager;

/**
 * Where a TaskRequest stands.
 */
public enum State {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    FAILED;

    public boolean isFinished() {
        return this == SUCCEEDED || this == FAILED;
    }
}
