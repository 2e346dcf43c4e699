/*
 * Thin wrapper over android.util.Log that writes every message under the single tag "earphone",
 * prefixed with "Sub: " or "Sub <subTag>: ". Each method drops the call when isDebug is false or
 * the message is null.
 */
package com.landerel.audiophonetest;

import android.util.Log;

final class LogUtil {

    /**
     * Set to true and never changed in this class, so every non-null message is logged.
     */
    static private boolean isDebug = true;
    private static long logOneSize = 0;
    private static long logTwoSize = 0;
    private static String tag = "earphone";

    public static void d(String msg) {
      if(!isDebug || msg == null) return;
      Log.d(tag, addSubTag(null, "debug", msg));
    }

    public static void e(String msg) {
      if(!isDebug || msg == null) return;
      Log.e(tag, addSubTag(null, "error", msg));
    }

    public static void i(String msg) {
      if(!isDebug || msg == null) return;
      Log.i(tag, addSubTag(null, "information", msg));
    }

    public static void d(String subTag, String msg) {
      if(!isDebug || msg == null) return;
      Log.d(tag, addSubTag(subTag, "debug", msg));
    }

    public static void e(String subTag, String msg) {
      if(!isDebug || msg == null) return;
      Log.e(tag, addSubTag(subTag, "error", msg));
    }

    public static void i(String subTag, String msg) {
      if(!isDebug || msg == null) return;
      Log.i(tag, addSubTag(subTag, "information", msg));
    }

    /**
     * The throwable's stack trace is passed to Log.e together with the formatted message.
     */
    public static void e(String subTag, String msg, Throwable tr) {
      if(!isDebug || msg == null) return;
      Log.e(tag, addSubTag(subTag, "error", msg), tr);
    }

    public static void e(String msg, Throwable tr) {
      if(!isDebug || msg == null) return;
      Log.e(tag, addSubTag(null, "error", msg), tr);
    }

    /**
     * For example, subTag "AudioEffectWrapper" and msg "x" give "Sub AudioEffectWrapper: x", and a
     * null subTag gives "Sub: x".
     */
    private static String addSubTag(String subTag, String msgType, String msg) {
      if (subTag == null) {
        return "Sub: " + msg;
      } else {
        return "Sub " + subTag + ": " + msg;
      }
    }

}
