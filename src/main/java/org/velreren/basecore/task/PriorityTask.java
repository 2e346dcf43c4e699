package org.velreren.basecore.task;

/**
 * A task that is usually given a priority (setTaskPriority) to go ahead of the tasks that become
 * ready with it.
 */
public abstract class PriorityTask extends Task {

    public PriorityTask(String name) {
        super(name);
    }
}
