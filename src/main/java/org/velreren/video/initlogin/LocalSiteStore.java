/*
 * Reads and writes location-site values in shared preferences, one fixed key per method. Nothing
 * is cached, so each call goes straight to the preference store.
 */
package org.velreren.video.initlogin;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 用于保存位置信息
 */
public final class LocalSiteStore {
    /**
     * Returns 1023 when the key is unset. current_local_site and local_site are separate keys with
     * the same default.
     */
    public static int getCurrentLocalSite(Context context) {
        return SharedPreferencesFactory.get(context, "current_local_site", 1023);
    }

    public static int getLocalSite(Context context) {
        return SharedPreferencesFactory.get(context, "local_site", 1023);
    }

    /**
     * After removal, getCurrentLocalSite returns the default 1023 again.
     */
    public static void clearCurrentLocalSite(Context context) {
        SharedPreferencesFactory.remove(context, "current_local_site");
    }

    /**
     * The init_ keys are written by these setters but read by no method in this class.
     */
    public static void setInitLocalSite(Context context, int localSite) {
        SharedPreferencesFactory.set(context, "init_local_site", localSite);
    }

    public static void setInitLocalSiteName(Context context, String localSiteName) {
        SharedPreferencesFactory.set(context, "init_local_site_name", localSiteName);
    }

    public static void setLocalSite(Context context, int localSite) {
        SharedPreferencesFactory.set(context, "local_site", localSite);
    }

    public static void setLocalSiteName(Context context, String localSiteName) {
        SharedPreferencesFactory.set(context, "local_site_name", localSiteName);
    }

    public static void setLocalSiteStatus(Context context, int status) {
        SharedPreferencesFactory.set(context, "local_site_status", status);
    }

    public static void setLocalSiteGpsOn(Context context, boolean status) {
        SharedPreferencesFactory.set(context, "local_site_gps_on", status);
    }
}
