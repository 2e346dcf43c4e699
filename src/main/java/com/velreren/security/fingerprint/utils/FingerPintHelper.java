package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.text.TextUtils;

import fingerprint.FingerPrintStore;

/**
 * The fingerprint held in memory (value, expiry, freshness and when it was saved), and whether the
 * current request goes through the backup IP list.
 */
public class FingerPintHelper {
    public static volatile String dfp;
    public static volatile long expirtTime;
    public static volatile long ttl;
    public static volatile long lastSaveTime;

    private static volatile boolean useBackUpIp;

    private FingerPintHelper() {
    }

    public static void setIsUseBackUpIp(boolean isUseBackUpIp) {
        useBackUpIp = isUseBackUpIp;
    }

    public static boolean isUseBackUpIp() {
        return useBackUpIp;
    }

    /** Keeps a non-empty fingerprint for the user-behaviour statistics too. */
    public static void saveFingerPrintForBi(Context context, String fingerPrint) {
        if (context != null && !TextUtils.isEmpty(fingerPrint)) {
            FingerPrintStore.saveFingerPrint(context, fingerPrint);
        }
    }
}
