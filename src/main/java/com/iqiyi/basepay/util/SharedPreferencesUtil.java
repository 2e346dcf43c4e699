/*
 * Reads, writes and removes string values in one of two private SharedPreferences files: the pay
 * file, or the ad file when isAd is true. When the caller passes a null context, each method falls
 * back to the context held by QYPayManager. getLocalAdFv uses get and remove to keep an ad value
 * together with its write time, and drops both once they are three days old, caching them in
 * static fields. The two pop flags use hasKey and save on the pay file as one-time markers: the
 * first check records the key, so only that first call answers false.
 */
package com.iqiyi.basepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.basepay.api.QYPayManager;

/**
 * 获取或保存到SharedPreferences
 */
public class SharedPreferencesUtil {

    /**
     * The first two keys are read from the ad file; the two flag keys live in the pay file.
     */
    private static final String AD_CUPID_FV = "AD_CUPID_FV";
    private static final String AD_CUPID_TIMESTAMP = "AD_CUPID_TIMESTAMP";
    private static final String HAS_SHOW_PAY_POP_FLAG_KEY = "HAS_SHOW_PAY_POP_FLAG_KEY";
    private static final String HAS_SHOW_FUN_PAY_POP_FLAG_KEY = "HAS_SHOW_FUN_PAY_POP_FLAG_KEY";

    /**
     * Static cache shared by every caller. It is reloaded from storage only while either value is
     * empty or zero, so a later change to the stored values is not seen while both are set.
     */
    private static String adFv2 = "";
    private static long timeStamp2;// 设置添加adfv的时间，用当前时间减去这个时间就得到天数，如果=0说明本地没有fv，如果>=3就删除
    private static final int TIMEUNIT = 1000 * 60 * 60 * 24;// 一天的毫秒数

    private static String prefName = "pay_sharepref";
    private static String adPrefName = "default_sharePreference";

    private SharedPreferencesUtil() {
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent, or null when neither the
     * argument nor QYPayManager supplies a context.
     */
    public static String get(Context context, String key, String defaultValue, boolean isAd) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        SharedPreferences prefs;
        String name = prefName;
        if (isAd) {
            name = adPrefName;
        }

        if (context != null) {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            return prefs.getString(key, defaultValue);
        }
        return null;
    }

    /**
     * Same lookup, but the default is passed as text, so an absent key yields "true" or "false"
     * rather than a boolean; returns null without a context.
     */
    public static String get(Context context, String key, boolean defaultValue, boolean isAd) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        if (context != null) {
            SharedPreferences prefs;
            String name = prefName;
            if (isAd) {
                name = adPrefName;
            }
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            return prefs.getString(key, String.valueOf(defaultValue));
        }

        return null;
    }

    /**
     * 获取本地的fv
     */
    public static String getLocalAdFv() {
        Context context = QYPayManager.getInstance().mContext;

        if (BaseCoreUtil.isEmpty(adFv2) || timeStamp2 == 0) {
            adFv2 = get(context, AD_CUPID_FV, (String) null, true);
            // A missing timestamp is read as "0" and gives 0, which marks the cached pair as
            // absent.
            timeStamp2 = ParseUtil.parseLong(get(context, AD_CUPID_TIMESTAMP, "0", true), 0L);
        }

        if (!BaseCoreUtil.isEmpty(adFv2) && timeStamp2 != 0) {
            long currentTime = System.currentTimeMillis();
            // Counts whole days, truncated toward zero. A value stored 2.9 days ago gives 2 and is
            // kept; one stored 3.0 days ago gives 3 and both keys are removed. A timestamp less
            // than a day in the future also gives 0 and is kept; only one a full day or more ahead
            // goes negative and is removed.
            long day = (currentTime - timeStamp2) / TIMEUNIT;
            if (day >= 3 || day < 0) {
                remove(context, AD_CUPID_FV, true);
                remove(context, AD_CUPID_TIMESTAMP, true);
                adFv2 = null;
                timeStamp2 = 0;
            }

        }

        return adFv2;
    }

    /**
     * Looks only in the pay file, never the ad file; returns false when no context is available.
     */
    public static boolean hasKey(Context context, String key) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        if (context != null) {
            SharedPreferences prefs;
            prefs = context.getSharedPreferences(prefName,
                    Context.MODE_PRIVATE);
            return prefs.contains(key);
        }
        return false;
    }

    /**
     * 是否首次弹出免密
     */
    public static boolean hasShowAutoPop(Context context) {
        // The first call finds no key, writes "yes" and returns false; every later call returns
        // true. With no context at all, save does nothing and the answer stays false.
        if (hasKey(context, HAS_SHOW_PAY_POP_FLAG_KEY)) {
            return true;
        } else {
            save(context, HAS_SHOW_PAY_POP_FLAG_KEY, "yes", false);
            return false;
        }
    }

    /**
     * 是否显示过自动续费开关弹窗
     */
    public static boolean hasShowFunAutoPop(Context context) {
        // Same one-time flag pattern as hasShowAutoPop under its own key, so the two prompts are
        // tracked independently.
        if (hasKey(context, HAS_SHOW_FUN_PAY_POP_FLAG_KEY)) {
            return true;
        } else {
            save(context, HAS_SHOW_FUN_PAY_POP_FLAG_KEY, "yes", false);
            return false;
        }
    }

    public static void remove(Context context, String key, boolean isAd) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        if (context != null) {
            SharedPreferences.Editor editor;

            String name = prefName;
            if (isAd) {
                name = adPrefName;
            }

            editor = context.getSharedPreferences(name, Context.MODE_PRIVATE)
                    .edit();
            editor.remove(key);
            // commit writes synchronously and its boolean result is ignored; with no context the
            // call silently does nothing.
            editor.commit();
        }
    }

    public static void save(Context context, String key, String value, boolean isAd) {
        if (context == null) {
            context = QYPayManager.getInstance().mContext;
        }

        if (context != null) {
            SharedPreferences.Editor editor;

            String name = prefName;
            if (isAd) {
                name = adPrefName;
            }

            editor = context.getSharedPreferences(name, Context.MODE_PRIVATE)
                    .edit();
            // Values are always stored as strings; callers convert numbers and booleans, as
            // getLocalAdFv does for the timestamp.
            editor.putString(key, value);
            editor.commit();
        }
    }

}
