package com.iqiyi.qystatistics.util;

import org.velreren.basecore.utils.ExceptionUtils;

/** Reports the statistics module's own failures (such as a report that could not be sent) to the log. */
public final class ErrorReporter {

    private static final String TAG = "QyStatistics";

    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        ExceptionUtils.printStackTrace(TAG, e);
    }
}
