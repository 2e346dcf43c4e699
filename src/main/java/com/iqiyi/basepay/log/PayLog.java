package com.iqiyi.basepay.log;

/**
 * Shorter name for the pay module's log; writes through DbLog.
 */
public class PayLog {

    private PayLog() {
    }

    public static void i(String tag, Object... msg) {
        DbLog.i(tag, msg);
    }

    public static void d(String tag, Object... msg) {
        DbLog.d(tag, msg);
    }

    public static void e(String tag, Object... msg) {
        DbLog.e(tag, msg);
    }
}
