package org.velreren.basecore.task;

import java.util.Arrays;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Writes which tasks a task runs after to the debug log.
 */
public class TaskTracer {
    private static final String TAG = "TaskTracer";

    public static void trace(int... taskIds) {
        DebugLog.d(TAG, "after tasks " + Arrays.toString(taskIds));
    }
}
