package org.velreren.basecore.taskmanager.impl.executor;

import org.velreren.basecore.taskmanager.Task;

/**
 * Runs the task manager's work on a background thread, the main thread or the caller's thread.
 */
public interface TaskExecutor {

    void executeOnBackgroundThread(Runnable runnable);

    void postToMainThread(Runnable runnable);

    void executeDirect(Task task);
}
