/*
 * Resolves folder paths for downloads and related app data. Each purpose-named getter passes a
 * fixed subfolder name to one of the generic resolvers. The resolver turns that name into a
 * relative path under "app/download/" or "app/player/", asks StorageCheckor for the matching
 * directory, and returns its absolute path. The external-storage resolvers fall back to an
 * internal data variant when StorageCheckor returns null.
 */
package com.iqiyi.video.download.filedownload.path;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.storage.StorageCheckor;

public class DownloadPathManager {
    /**
     * A null or empty name gives the bare "app/download/" folder, while "log" gives
     * "app/download/log/". The trailing separator lets callers append a file name directly.
     */
    public static String getFilesDir(Context context, String persionName) {
        File fileDir = StorageCheckor.getInternalDataFilesDir(context,
                TextUtils.isEmpty(persionName) ? "app/download/" : ("app/download/" + persionName + "/"));
        return fileDir.getAbsolutePath() + File.separator;
    }

    public static String getExternalFilesDir(Context context, String persionName) {
        File fileDir = StorageCheckor.getInternalStorageFilesDir(context,
                TextUtils.isEmpty(persionName) ? "app/download/" : ("app/download/" + persionName + "/"));

        // A null result means no directory came back from internal storage. Falling back keeps the
        // same subfolder name but places it under internal data storage instead.
        if (null == fileDir) {
            return getFilesDir(context, persionName);
        } else {
            return fileDir.getAbsolutePath() + File.separator;
        }
    }

    public static String getPlayerExternalFilesDir(Context context, String persionName) {
        File fileDir = StorageCheckor.getInternalStorageFilesDir(context,
                TextUtils
                        .isEmpty(persionName) ? "app/player/" : ("app/player/" + persionName + "/"));

        if (null == fileDir) {
            return getFilesDir(context, persionName);
        } else {
            return fileDir.getAbsolutePath() + File.separator;
        }
    }

    public static String getUserPrefsExternalFilesDir(Context context, String persionName) {
        File fileDir = StorageCheckor.getUserPreferFilesDir(context,
                TextUtils.isEmpty(persionName) ? "app/download/" : ("app/download/" + persionName + "/"));

        return fileDir.getAbsolutePath() + File.separator;
    }

    public static String getCacheDir(Context context, String persionName) {
        File cacheDir = StorageCheckor.getInternalDataCacheDir(context,
                TextUtils.isEmpty(persionName) ? "app/download/" : ("app/download/" + persionName + "/"));
        return cacheDir.getAbsolutePath() + File.separator;
    }

    public static String getExternalCacheDir(Context context, String persionName) {
        File cacheDir = StorageCheckor.getInternalDataCacheDir(context,
                TextUtils.isEmpty(persionName) ? "app/download/" : ("app/download/" + persionName + "/"));

        if (null == cacheDir) {
            return getCacheDir(context, persionName);
        } else {
            return cacheDir.getAbsolutePath() + File.separator;
        }
    }

    /**
     * With the "cubeDB" name this resolves to "app/download/cubeDB/" through getExternalFilesDir,
     * including its fallback to internal data storage.
     */
    public static String getCubeDbDir(Context context) {
        return getExternalFilesDir(context, "cubeDB");
    }

    /**
     * This is the only getter using the "app/player/" base.
     */
    public static String getOfflineAdDir(Context context) {
        return getPlayerExternalFilesDir(context, "ad_dir");
    }

    public static String getOfflineAdDbDir(Context context) {
        return getExternalFilesDir(context, "cube_ad_db_dir");
    }

    public static String getHCDNConfigDir(Context context) {
        return getExternalFilesDir(context, "iqiyi_p2p");
    }

    /**
     * Video and apk folders come from StorageCheckor.getUserPreferFilesDir rather than the
     * internal-storage lookup used above.
     */
    public static String getVideoDir(Context context) {
        return getUserPrefsExternalFilesDir(context, "video");
    }

    public static String getApkDir(Context context) {
        return getUserPrefsExternalFilesDir(context, "apk");
    }

    public static String getWebDir(Context context) {
        return getExternalCacheDir(context, "web");
    }

    /**
     * The zip, skin, log, feed and rn folders always resolve under internal data storage through
     * getFilesDir.
     */
    public static String getZipDir(Context context) {
        return getFilesDir(context, "zip");
    }

    public static String getSkinDir(Context context) {
        return getFilesDir(context, "skin");
    }

    public static String getLogDir(Context context) {
        return getFilesDir(context, "log");
    }

    public static String getFeedDir(Context context) {
        return getFilesDir(context, "feed");
    }

    public static String getRnDir(Context context) {
        return getFilesDir(context, "rn");
    }
}
