/*
 * Caches an "fv" value taken from an ad URI, both in memory and in shared preferences together
 * with the time it was saved, and drops it once three whole days have passed. setLocalAdFv(Uri)
 * extracts the value with getFvFromAdUrl and hands it to setLocalAdFv(String), which writes both
 * static fields and both preference keys. getLocalAdFv reloads from preferences when the in-memory
 * copy is empty, then checks the age and clears memory and preferences when it is too old. The
 * static fields adFv and timeStamp are shared by all the public methods.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 缓存从广告过来的推广码(fv)到SP，超过3天后失效
 */
public final class AdCupidTrackingUtils {
    private static final String TAG = "AdCupidTrackingUtils";
    /**
     * Preference keys are public so other code can read or remove the same entries.
     */
    public static final String AD_CUPID_FV = "AD_CUPID_FV";
    public static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";

    /**
     * In-memory copy; null or empty makes getLocalAdFv reload from preferences.
     */
    private static volatile String adFv = null;
    /**
     * Save time in epoch milliseconds; 0 means nothing is stored.
     */
    private static long timeStamp = 0;
    /**
     * Milliseconds in one day (86,400,000), used to turn an age in milliseconds into whole days.
     */
    private static final int TIMEUNIT = 1000 * 60 * 60 * 24;

    private AdCupidTrackingUtils() {
    }

    /**
     * Returns null for a null URI or when no fv appears, the text after the marker when one is
     * found, and "" when a marker is present but nothing can be split off after it.
     */
    private static String getFvFromAdUrl(Uri uri) {
        if (null == uri) {
            return null;
        }
        String fvValue = null;
        try {
            // getQueryParameter throws for opaque (non-hierarchical) URIs; the exception is only
            // logged in debug builds, and the raw-string fallback below takes over.
            fvValue = uri.getQueryParameter("fv");
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, e);
            }
        }
        if (fvValue == null) {
            if (uri.toString().contains("&fv=") || uri.toString().contains("//fv=")) {
                fvValue = "";
                // Example: "s:x&fv=abc&y=2" splits into ["s:x", "abc&y=2"], and the cut at the
                // first '&' below leaves "abc".
                String[] sp = uri.toString().split("&fv=");
                // Only "//fv=" was present, so the first split left the string whole; try the
                // other marker.
                if (sp.length <= 1) {
                    sp = uri.toString().split("//fv=");
                }
                if (sp.length > 1) {
                    fvValue = sp[1];
                    if (fvValue.contains("&")) {
                        fvValue = fvValue.split("&")[0];
                    }
                }
            }

        }
        return fvValue;
    }

    /**
     * Returns the stored value, or null when none is stored or it has expired. Example: saved at
     * T, read at T plus 2.9 days gives days 2 and is kept; at T plus 3 days it gives 3 and is
     * cleared.
     */
    public static String getLocalAdFv() {
        Context context = QyContext.sAppContext;
        if (TextUtils.isEmpty(adFv) || timeStamp == 0) {
            adFv = SharedPreferencesFactory.get(context, AD_CUPID_FV, null);
            timeStamp = SharedPreferencesFactory.get(context, AD_CUPID_TIMESTAMP, 0L);
        }

        if (!TextUtils.isEmpty(adFv) && timeStamp != 0) {

            // Integer division truncates, so ages of 0 to 2 whole days keep the value.
            long days = (System.currentTimeMillis() - timeStamp) / (TIMEUNIT);

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "days: ", days);
            }
            // A negative age means the saved time lies in the future, for example after the clock
            // was set back; it is cleared like an expired value.
            if (days >= 3 || days < 0) {
                SharedPreferencesFactory.remove(context, AD_CUPID_FV);
                SharedPreferencesFactory.remove(context, AD_CUPID_TIMESTAMP);
                adFv = null;
                timeStamp = 0;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "getLocalAdFv: ", adFv);
            }
        }

        return adFv;
    }

    /**
     * Returns what was extracted even when it is null or empty, although only a non-empty value is
     * stored.
     */
    public static String setLocalAdFv(Uri uri) {
        String currentFv = getFvFromAdUrl(uri);
        setLocalAdFv(currentFv);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "currentFv: ", currentFv);
        }
        return currentFv;
    }

    public static void setLocalAdFv(String currentFv) {
        // Null or empty input leaves the stored value and its timestamp untouched, so a URI
        // without fv neither clears nor refreshes the cache.
        if (!TextUtils.isEmpty(currentFv)) {
            adFv = currentFv;
            // A new timestamp restarts the three-day window.
            timeStamp = System.currentTimeMillis();
            SharedPreferencesFactory.set(QyContext.sAppContext, AD_CUPID_FV, adFv);
            SharedPreferencesFactory.set(QyContext.sAppContext, AD_CUPID_TIMESTAMP, timeStamp);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "fv: ", adFv, "   timestamp:", timeStamp);
            }
        }
    }
}
