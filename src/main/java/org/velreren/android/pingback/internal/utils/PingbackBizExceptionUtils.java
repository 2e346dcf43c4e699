package org.velreren.android.pingback.internal.utils;

import org.velreren.android.pingback.bizreport.IBizExceptionReporter;
import org.velreren.android.pingback.internal.logger.PingbackLog;

import h00.SenderRegistry;
import sender.PingbackSender;

/**
 * Reports the pingback module's own faults: logged, then handed to the reporter set here, or else
 * to the exception sender that the manager was built with, if any.
 */
public class PingbackBizExceptionUtils {
    private static final String TAG = "PingbackManager.BizException";
    private static final int DEFAULT_LIMIT = 100;
    private static volatile IBizExceptionReporter sReporter;

    private PingbackBizExceptionUtils() {
    }

    public static void setReporter(IBizExceptionReporter reporter) {
        sReporter = reporter;
    }

    /**
     * @param code  short name of the fault
     * @param desc  what happened
     * @param abort whether the work was given up
     */
    public static void report(String code, String desc, Throwable throwable, boolean abort) {
        report(code, desc, throwable, abort, DEFAULT_LIMIT);
    }

    /**
     * A fault with no throwable; limit caps how many of it are reported.
     */
    public static void report(String code, String desc, int limit) {
        report(code, desc, null, false, limit);
    }

    private static void report(String code, String desc, Throwable throwable, boolean abort, int limit) {
        PingbackLog.e(TAG, code, " ", desc);
        if (throwable != null) {
            PingbackLog.e(TAG, throwable);
        }
        IBizExceptionReporter reporter = sReporter;
        if (reporter != null) {
            reporter.report(code, desc, throwable, abort, limit);
            return;
        }
        PingbackSender sender = SenderRegistry.getSender();
        if (sender != null) {
            sender.report(code, desc, throwable, abort, limit);
        }
    }
}
