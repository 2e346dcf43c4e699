/*
 * Static wrappers over android.util.Log with three gates: the one-argument d, i and e check
 * DEBUG_FLAG and write under TAG; d2 always writes at info level under TAG2; every other method
 * writes only while log3Switch is on, which setLog3Switch changes at runtime.
 */
package com.velreren.qyapm.agent.android.log;

import android.util.Log;

public class Logger {
    /**
     * A compile-time false constant, so d(msg), i(msg) and e(msg) never reach Log and their
     * messages are dropped.
     */
    private static final boolean DEBUG_FLAG = false;
    private static final String TAG = "qyapm";
    private static final String TAG2 = "wapm";
    private static final String TAG3 = "apm-httpapm";
    private static final String TAG4 = "apm-biztrace";
    private static final String TAG5 = "apm-common-deliver";
    /**
     * Starts false, so nothing gated on it is written until setLog3Switch(true) is called;
     * getLog3Switch reports its current value.
     */
    private static boolean log3Switch = false;

    public static void d(String msg){
        if (DEBUG_FLAG){
            Log.d(TAG,msg);
        }
    }

    public static void d(String tag, String msg){
        if (log3Switch){
            Log.d(tag, msg);
        }
    }
    public static void d2(String msg){
        Log.i(TAG2, msg);
    }
    public static void d3(String msg){
        if (log3Switch) {
            Log.d(TAG3, msg);
        }
    }
    public static void d3e(String msg){
        if (log3Switch) {
            Log.e(TAG3, msg);
        }
    }
    public static void d4(String msg){
        if (log3Switch) {
            Log.d(TAG4, msg);
        }
    }
    public static void d4e(String msg){
        if (log3Switch) {
            Log.e(TAG4, msg);
        }
    }
    public static void d5(String msg){
        if (log3Switch) {
            Log.d(TAG5, msg);
        }
    }

    public static void d5e(String msg){
        if (log3Switch) {
            Log.e(TAG5, msg);
        }
    }
    public static void i(String msg){
        if (DEBUG_FLAG){
            Log.i(TAG,msg);
        }
    }

    public static void i(String tag, String msg){
        if (log3Switch) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg){
        if (DEBUG_FLAG){
            Log.e(TAG,msg);
        }
    }

    public static void e(String tag, String msg){
        if (log3Switch) {
            Log.d(tag, msg);
        }
    }

    public static boolean getLog3Switch() {
        return log3Switch;
    }

    public static void setLog3Switch(boolean log3Switch) {
        Logger.log3Switch = log3Switch;
    }
}
