package com.iqiyi.dynamic.component.util;

import android.util.Log;

/** Error helpers of the component loader. */
public class ErrorUtil {

    /** The full stack trace of e as text. */
    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Logs e; while the loader's debug log is on, rethrows it so the fault shows at once, otherwise
     * the caller goes on without what failed.
     */
    public static void throwErrorIfNeed(Throwable e) {
        Logger.t("ErrorUtil", e);
        if (Logger.isDebug()) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            if (e instanceof Error) {
                throw (Error) e;
            }
            throw new RuntimeException(e);
        }
    }
}
