/*
 * Keeps the latest non-empty fv value and the time it was accepted, in static fields and in shared
 * preferences, and logs both in debug builds. An empty or null argument returns early and leaves
 * the earlier values in place.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import app.playerlog.PlayerLogger;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class AdCupidFvUtils {
    private static volatile String cupidFv;
    private static long cupidTimestamp;

    public static void saveFv(String fv) {
        if(TextUtils.isEmpty(fv)){
            return;
        }
        cupidFv = fv;
        // The timestamp is taken only after the empty check passes, so it marks the last accepted
        // save.
        cupidTimestamp = System.currentTimeMillis();
        SharedPreferencesFactory.set(QyContext.getAppContext() ,"AD_CUPID_FV", cupidFv);
        SharedPreferencesFactory.set(QyContext.getAppContext() ,"AD_CUPID_TIMESTAMP", cupidTimestamp);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("AdCupidTrackingUtils", "fv: " , cupidFv , "   timestamp:" , cupidTimestamp);
        }
    }
}
