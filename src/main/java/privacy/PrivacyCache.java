/*
 * Stores permission-related values in a three-level lookup: the caller's PermissionItem, a
 * process-wide in-memory map, and the "qy_private_policy" shared preferences. readCacheValue walks
 * these levels in order and returns "" when none has a value. A persisted value counts only while
 * its "_cache_flag" entry still matches the app's install time, version and build fingerprint.
 * saveValue writes the value and then that flag, so an app update or a new system build makes the
 * stored values stale. Reads and writes are further gated by PrivacyController's get and set
 * switches.
 */
package privacy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import privacy2.PrivacyApi;
import privacy2.PrivacyController;

import security2.SecureStrings;

import privacyitems.PermissionItem;

/**
 * 缓存相关
 */
public final class PrivacyCache {

    private static final String TAG = "PrivacyApi";

    /**
     * Process-wide memory cache keyed by permissionTitle or permissionTitle + itemId. It holds the
     * same form of the value that callers pass to saveValue and receive from readCacheValue.
     */
    private static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();

    private static String versionCache = null;

    private static String fingerprintCache = null;

    private static long installTimeCache = -1;

    /**
     * Builds the version part of the freshness flag by joining versionName and versionCode with no
     * separator, so "2.1.0" with code 210 gives "2.1.0210". The result is memoized only when
     * package info is found; otherwise it returns null, which string concatenation turns into
     * "null".
     */
    private static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(versionCache)) {
            return versionCache;
        }
        PackageInfo info = PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
        if (info != null) {
            versionCache = info.versionName + info.versionCode;
        }
        return versionCache;
    }

    /**
     * Uses the build fingerprint, or the release string if the fingerprint is empty, URL-encoded
     * so it fits in one flag string. URLEncoder leaves "_" unchanged, so the result can still
     * contain underscores. If encoding throws, the method returns the previous cache value, which
     * may be null.
     */
    private static String getFingerprint() {
        if (!TextUtils.isEmpty(fingerprintCache)) {
            return fingerprintCache;
        }
        try {
            String buildFingerPrint = android.os.Build.FINGERPRINT;
            if (TextUtils.isEmpty(buildFingerPrint)) {
                buildFingerPrint = android.os.Build.VERSION.RELEASE;
            }
            fingerprintCache = URLEncoder.encode(buildFingerPrint, "UTF-8");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return fingerprintCache;
    }

    /**
     * Returns the package's firstInstallTime, or -2 when package info is unavailable, so a missing
     * install time still yields a comparable flag part.
     */
    private static long getInstallTime(Context context) {
        if (installTimeCache != -1) {
            return installTimeCache;
        }
        PackageInfo info = privacy2.PrivacyApi.getPackageInfo(context, context.getPackageName(), 0);
        if (info != null) {
            return info.firstInstallTime;
        }
        return -2;
    }

    /**
     * Returns "" when the context is null, the key is empty or reads are disabled. An in-memory
     * entry that is non-empty wins. Otherwise the value comes from preferences, passes through
     * SecureStrings.encrypt, and is cached only if the result is non-empty. Any exception yields
     * "".
     */
    private static String readCachedValue(Context context, String key) {
        String v = "";
        if (context != null && !TextUtils.isEmpty(key) && PrivacyController.isGetAllowed()) {
            try {
                if (valueCache.containsKey(key)) {
                    v = valueCache.get(key);
                    if (!TextUtils.isEmpty(v)) {
                        return v;
                    }
                }
                v = SharedPreferencesFactory.get(context, key, "", "qy_private_policy");
                v = SecureStrings.encrypt(context, v);
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "getValueFromSp, k=", key, " v=", v);
                }
                if (!TextUtils.isEmpty(v)) {
                    valueCache.put(key, v);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return "";
            }
        }
        return v;
    }

    /**
     * Decides staleness by rebuilding the flag from current app data and comparing it with the
     * flag stored by saveCacheFlag under the same key scheme. A missing flag or a malformed one
     * means the value must be refreshed.
     */
    private static boolean needRefreshCache(Context context, String itemId, String permissionTitle) {
        boolean needRefresh = true;
        String key = TextUtils.isEmpty(itemId) ? permissionTitle : permissionTitle + itemId;
        String cacheInterval = SharedPreferencesFactory.get(context, key + "_cache_flag", "", "qy_private_policy");
        if (TextUtils.isEmpty(cacheInterval)) {
            return needRefresh;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "isNeedRefreshCache#", key, ": ", cacheInterval);
        }
        // The split limit of 3 keeps any later underscores inside the third part: "123_2.1.0_a_b"
        // splits into "123", "2.1.0" and "a_b".
        String[] cacheIntervals = cacheInterval.split("_", 3);
        // Only a flag that splits into three parts can count as fresh. The version and the
        // fingerprint may themselves contain underscores, so they are compared together.
        if (cacheIntervals.length == 3) {
            String cacheAppInstallTime = cacheIntervals[0];
            String cacheAppVersion = cacheIntervals[1];
            String cacheAppFingerPrint = cacheIntervals[2];
            String realAppInstallTime = getInstallTime(context) + "";
            String realAppVersion = getAppVersion(context);
            String realAppFingerPrint = getFingerprint();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, key, " realAppInstallTime:", realAppInstallTime, " realAppVersion:", realAppVersion, " realFingerPrint:", realAppFingerPrint);
            }
            if (TextUtils.equals(cacheAppInstallTime, realAppInstallTime)
                    && TextUtils.equals(cacheAppVersion + "_" + cacheAppFingerPrint, realAppVersion + "_" + realAppFingerPrint)) {
                needRefresh = false;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "isNeedRefreshCache#", key, ":", cacheInterval, " result:", needRefresh);
        }
        return needRefresh;
    }

    /**
     * Fills a PermissionItem from the caches. The item's own indexed or plain value is used first.
     * Otherwise the persisted value is used only while needRefreshCache says it is still fresh,
     * and it is then copied into the item so the next call returns early. The staleness check also
     * applies to hits from the in-memory map.
     */
    public static String readCacheValue(Context context, PermissionItem appPermissionItem, String itemId, String permissionTitle) {
        String v = "";
        if (context != null && appPermissionItem != null && !TextUtils.isEmpty(permissionTitle)) {
            boolean isItemEmpty = TextUtils.isEmpty(itemId);
            if (!isItemEmpty) {
                v = appPermissionItem.getIndexedValue(itemId);
            } else {
                v = appPermissionItem.getValue();
            }
            if (TextUtils.isEmpty(v)) {
                String key = permissionTitle;
                if (!isItemEmpty) {
                    key = permissionTitle + itemId;
                }
                v = readCachedValue(context, key);
                if (!TextUtils.isEmpty(v)) {
                    if (needRefreshCache(context, itemId, permissionTitle)) {
                        // A stale value is reported as missing but is not removed from the
                        // in-memory map or preferences; only a later saveValue replaces it.
                        v = "";
                    }
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "readAndSaveCacheValueIfNeed#", permissionTitle, "#", itemId, " = ", v, " canGetCache:", PrivacyController.isGetAllowed());
                }
                if (!TextUtils.isEmpty(v)) {
                    if (!isItemEmpty) {
                        appPermissionItem.setIndexedValue(itemId, v);
                    } else {
                        appPermissionItem.setValue(v);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Writes "installTime_version_fingerprint" under key + "_cache_flag", the exact layout that
     * needRefreshCache splits and compares.
     */
    private static void saveCacheFlag(Context context, String itemId, String permissionTitle) {
        String realAppInstallTime = getInstallTime(context) + "";
        String realAppVersion = getAppVersion(context);
        String realFingerPrint = getFingerprint();
        StringBuilder s = new StringBuilder();
        s.append(realAppInstallTime).append("_").append(realAppVersion).append("_").append(realFingerPrint);
        String key = TextUtils.isEmpty(itemId) ? permissionTitle : permissionTitle + itemId;
        SharedPreferencesFactory.set(context, key + "_cache_flag", s.toString(), "qy_private_policy", true);
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "saveCacheIntervalFlag#", key, ":", s);
        }
    }

    /**
     * Persists a value only when the context is present, the title and value are non-empty, and
     * writing is allowed. Preferences receive SecureStrings.decrypt(v), while the memory map keeps
     * v itself. If the transformed value is empty, nothing is written and no flag is saved.
     */
    public static void saveValue(Context context, String itemId, String permissionTitle, String v) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "setValueToSp#", permissionTitle, "#", itemId, " = ", v, " canSetCache:", PrivacyController.isSetAllowed());
        }
        if (context != null && !TextUtils.isEmpty(permissionTitle) && !TextUtils.isEmpty(v)) {
            if (!PrivacyController.isSetAllowed()) {
                return;
            }
            try {
                String key = TextUtils.isEmpty(itemId) ? permissionTitle : permissionTitle + itemId;
                String stored = SecureStrings.decrypt(context, v);
                if (TextUtils.isEmpty(stored)) {
                    return;
                }
                SharedPreferencesFactory.set(context, key, stored, "qy_private_policy", true);
                valueCache.put(key, v);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Runs after the try block, so the flag is refreshed even when the preference write
            // throws.
            saveCacheFlag(context, itemId, permissionTitle);
        }
    }


}
