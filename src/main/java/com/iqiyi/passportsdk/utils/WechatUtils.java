package com.iqiyi.passportsdk.utils;

import android.os.SystemClock;

/**
 * WeChat login helpers. isFastRequest drops a repeat of the same authorization within one second,
 * which a WeChat callback delivered twice would cause.
 */
public class WechatUtils {
    private static final long MIN_INTERVAL_MS = 1000;

    private static String lastToken;
    private static long lastTime;

    public static synchronized boolean isFastRequest(String token) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = token != null && token.equals(lastToken) && now - lastTime < MIN_INTERVAL_MS;
        lastToken = token;
        lastTime = now;
        return fast;
    }
}
