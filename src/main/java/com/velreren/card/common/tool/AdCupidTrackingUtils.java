/*
 * Pulls an "fv" value out of a URL, keeps it in static fields and in shared preferences together
 * with the time it was saved, and hands it back for three days. setLocalAdFv(Uri) extracts the
 * value with getFvFromAdUrl and passes it to setLocalAdFv(String), which writes memory and
 * preferences together. getLocalAdFv reloads from preferences when the in-memory copy is empty,
 * then clears both stores once the saved value is three or more days old or its timestamp lies in
 * the future.
 */
package com.velreren.card.common.tool;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public final class AdCupidTrackingUtils {
    public static final String AD_CUPID_FV = "AD_CUPID_FV";
    public static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";
    /**
     * In-memory copy of the saved value; null or empty means nothing is held and prompts a reload
     * from preferences.
     */
    private static volatile String adFv;
    private static long timeStamp;
    private static final String TAG = "AdCupidTrackingUtils";
    /**
     * Milliseconds in one day (86,400,000), which still fits in an int.
     */
    private static final int TIMEUNIT = 24 * 60 * 60 * 1000;

    private AdCupidTrackingUtils() {

    }

    private static String getFvFromAdUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        String currentFv = null;
        try {
            // Uri.getQueryParameter throws UnsupportedOperationException on non-hierarchical URIs;
            // the string fallback below then tries to extract the value.
            currentFv = uri.getQueryParameter("fv");
        } catch (UnsupportedOperationException e) {
            CardLog.e(TAG, e);
        }
        /*
         * 是否存在fv，对于这种原始的带fv参数的url，只能使用"fv="来获取切割提取（但是可能存在fv混淆这样的参数名）
         * 其中对fv提取时需要注意:fv=xxxxx 和 -fv_xxxxx&这二种解析规则
         */
        if (currentFv == null) {
            if (uri.toString().contains("&fv=") || uri.toString().contains("//fv=")) {
                String fullUrl = uri.toString();
                String[] tmp = fullUrl.split("&fv=");
                if (tmp.length <= 1) {
                    tmp = fullUrl.split("//fv=");
                }
                if (tmp.length > 1) {
                    currentFv = tmp[1].contains("&") ? tmp[1].split("&")[0] : tmp[1];
                } else {
                    // For a URL ending in "&fv=", split drops the trailing empty string, so only
                    // one part remains and the result is "", which setLocalAdFv(String) then
                    // ignores.
                    currentFv = "";
                }
            }
        }
        return currentFv;
    }

    /**
     * @return null表示不需要传递fv参数进去
     */
    public static String getLocalAdFv() {
        Context appContext = QyContext.getAppContext();
        // Preferences are read only when memory holds no usable value, so after the first load
        // most calls skip disk access.
        if (TextUtils.isEmpty(adFv) || timeStamp == 0) {
            adFv = SharedPreferencesFactory.get(appContext, AD_CUPID_FV, null);
            timeStamp = SharedPreferencesFactory.get(appContext, AD_CUPID_TIMESTAMP, 0L);
        }

        if (!TextUtils.isEmpty(adFv) && timeStamp != 0) {
            // Integer division floors the age, so 2.9 days gives 2 and stays valid while exactly 3
            // days expires; a negative value means the timestamp is in the future.
            long days = (System.currentTimeMillis() - timeStamp) / TIMEUNIT;
            CardLog.log(TAG, "days: ", days);
            if (days >= 3 || days < 0) {
                SharedPreferencesFactory.remove(appContext, AD_CUPID_FV);
                SharedPreferencesFactory.remove(appContext, AD_CUPID_TIMESTAMP);
                adFv = null;
                timeStamp = 0;
            }
            CardLog.log(TAG, "getLocalAdFv: ", adFv);
        }

        return adFv;
    }

    public static String setLocalAdFv(Uri uri) {
        String currentFv = getFvFromAdUrl(uri);
        setLocalAdFv(currentFv);
        CardLog.log(TAG, "currentFv: ", currentFv);
        // Returns whatever was extracted, even when it was null or empty and nothing was stored.
        return currentFv;
    }

    public static void setLocalAdFv(final String fv) {
        // Null or empty input leaves the earlier value and its timestamp in place, so a URL
        // without fv does not reset the three-day window.
        if (!TextUtils.isEmpty(fv)) {
            adFv = fv;
            timeStamp = System.currentTimeMillis();

            SharedPreferencesFactory.set(QyContext.getAppContext(), AD_CUPID_FV, adFv);
            SharedPreferencesFactory.set(QyContext.getAppContext(), AD_CUPID_TIMESTAMP, timeStamp);
            CardLog.log(TAG, "fv: ", adFv, "   timestamp:", timeStamp);
        }
    }
}
