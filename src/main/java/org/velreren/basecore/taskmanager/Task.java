/*
 * Base class for a named unit of work whose subclasses supply doTask() and report SUCCESS, FAILURE
 * or RETRY. Callers bracket doTask() with doBeforeTask() and doAfterTask(), which record START and
 * END marks under the task name through TaskTime and log the elapsed time in debug or launch test
 * mode.
 */
package org.velreren.basecore.taskmanager;

import android.annotation.SuppressLint;
import android.util.Log;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.taskmanager.impl.time.TaskTime;

public abstract class Task {
    private static final String END = "END";
    private static final String TAG = "TManager_Task";
    private static final String START = "START";

    private String name;
    /**
     * Set only in debug or launch test mode, in nanoseconds, and reset to 0 after each doAfterTask
     * in those modes.
     */
    private long sStartTime = 0;

    public Task() {
    }

    public Task(String name) {
        this.name = name;
    }

    @SuppressLint("UseLogDirectly")
    public void doAfterTask(TaskResult taskResult) {
        TaskTime.recordTime(name, END);
        if (DebugLog.isDebug() || DebugLog.isLaunchTestMode()) {
            if (taskResult == TaskResult.SUCCESS) {
                long sEndTime = System.nanoTime();
                // If doBeforeTask did not run first, the start is still 0 and the cost is the raw
                // nanoTime value.
                long costTime = sEndTime - sStartTime;

                // Integer division turns nanoseconds into whole milliseconds, for example
                // 2,700,000 ns logs as 2ms.
                Log.d(TAG, name + " cost time : " + costTime / 1000000 + "ms");
            } else {
                Log.d(TAG, name + " execute " + (taskResult == null ? "" : taskResult.toString()));
            }
            sStartTime = 0;
        }
    }

    public void doBeforeTask() {
        TaskTime.recordTime(name, START);
        if (DebugLog.isDebug() || DebugLog.isLaunchTestMode()) {
            sStartTime = System.nanoTime();
        }
    }

    public abstract TaskResult doTask();

    public String getName() {
        return name;
    }

    public enum TaskResult {
        SUCCESS,
        FAILURE,
        RETRY
    }
}
