package org.velreren.basecore.utils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.bizexception.SimpleExceptionReporter;

/**
 * Hands business errors of the base modules to the exception reporting.
 */
public class CommonInteractUtils {

    private static final String TAG = "CommonInteractUtils";

    /**
     * Reports throwable as an error of module, under the name tag, at the given level, with extra
     * information (may be null).
     */
    public static void reportBizError(Throwable throwable, String module, String tag, String level, String extra) {
        if (throwable == null) {
            return;
        }
        DebugLog.e(TAG, "biz error [", level, "] ", module, "/", tag, " ", extra, throwable);
        SimpleExceptionReporter.create()
                .withThrowable(throwable, false)
                .withCategory(module)
                .withName(tag)
                .withScene(extra)
                .report();
    }
}
