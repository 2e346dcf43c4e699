package com.iqiyi.qyplayercardview.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Times named tasks: onTaskStart notes the time, onTaskEnd logs the time since under the given
 * log tag (in debug builds) and forgets the task. An end without a start logs nothing.
 */
public final class TimeRecorder2 {
    private static final Map<String, Long> sStartTimes = new HashMap<>();

    private TimeRecorder2() {
    }

    public static synchronized void onTaskStart(String taskName, String tag) {
        sStartTimes.put(taskName, SystemClock.elapsedRealtime());
    }

    public static synchronized void onTaskEnd(String taskName, String tag) {
        Long start = sStartTimes.remove(taskName);
        if (start != null && DebugLog.isDebug()) {
            DebugLog.d(tag, taskName + " took " + (SystemClock.elapsedRealtime() - start) + "ms");
        }
    }
}
