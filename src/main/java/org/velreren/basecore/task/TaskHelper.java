package org.velreren.basecore.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Marks task ids (or events) as done, so the tasks that depend on them run.
 */
public class TaskHelper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Marks taskId as done now (delayMs 0 or less) or after delayMs milliseconds. */
    public static void trigger(final int taskId, long delayMs) {
        if (delayMs <= 0) {
            org.velreren.basecore.taskmanager.TaskManager.getInstance().triggerEvent(taskId);
            return;
        }
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                org.velreren.basecore.taskmanager.TaskManager.getInstance().triggerEvent(taskId);
            }
        }, delayMs);
    }
}
