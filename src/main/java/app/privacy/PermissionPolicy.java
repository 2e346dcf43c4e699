/*
 * Decides whether a runtime permission may be requested again, based on when it was last denied.
 * setDenyTime writes a denial timestamp under a per-permission key to two persistent stores.
 * getDenyTime reads it back, and shouldRequestPermission compares it with now against a 48-hour
 * window. All state lives in those stores and is reached through one lazily created instance.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.prefs.KeyValueStore;
import app.prefs.PropertiesStore;

/**
 * 与权限触发规则相关的配置项
 */
public class PermissionPolicy {
    private static PermissionPolicy instance = null;

    /**
     * Created on the first call; the synchronized recheck stops two threads that both saw null
     * from each creating an instance.
     */
    public static PermissionPolicy getInstance() {
        if (instance == null) {
            synchronized (PermissionPolicy.class) {
                if (instance == null) {
                    instance = new PermissionPolicy();
                }
            }
        }
        return instance;
    }

    /**
     * Second copy of the deny times; getDenyTime only consults it when the preferences read gives
     * 0 or less.
     */
    private final KeyValueStore store = new PropertiesStore();

    private PermissionPolicy() {
    }

    public boolean shouldRequestPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        //时间戳
        long lastDenyTimeStamp = getDenyTime(context, permission);
        //当前时间戳
        long currentTimeStamp = System.currentTimeMillis();
        if (DebugLog.isDebug()) {
            DebugLog.i("PermissionPolicy",
                    "permission: ", permission,
                    ", lastDenyTimeStamp: ", lastDenyTimeStamp,
                    ", currentTimeStamp: ", currentTimeStamp,
                    ", result: ", Math.abs(currentTimeStamp - lastDenyTimeStamp) > 172800000L);
        }
        // 172800000 ms is 48 hours (48 × 3600 × 1000). A permission never denied reads as -2, so
        // the gap is huge and the method returns true; one denied 10 hours ago gives false.
        // Math.abs also treats a stored time far in the future as outside the window.
        if (Math.abs(currentTimeStamp - lastDenyTimeStamp) > 172800000L) {
            // Past the window, a previous denial on a still-ungranted permission from an Activity
            // defers to shouldShowRequestPermissionRationale. A granted permission, a non-Activity
            // context or no record returns true.
            if ((lastDenyTimeStamp > 0) && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED && context instanceof Activity) {
                boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
                if (DebugLog.isDebug()) {
                    DebugLog.i("PermissionPolicy", "canRequestPermission#shouldShowRationale:" + shouldShowRationale);
                }
                return shouldShowRationale;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns -1 for a null context or empty permission, -2 when neither store holds a positive
     * time, and otherwise the stored milliseconds.
     */
    public long getDenyTime(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return -1L;
        }
        // try SP
        long time = SharedPreferencesFactory.get(context, "key_permission_dnt_" + permission, 0L, "qy_private_policy");
        // fail to get from SP, try the store
        if (time <= 0) {
            time = store.loadLong(context, "qy_private_policy", "key_permission_dnt_" + permission, 0L);
        }
        return time > 0 ? time : -2L;
    }

    public void setDenyTime(Context context, String permission, long timeStamp) {
        if (context == null) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("PermissionPolicy", "setDenyTime permission:", permission, ", timeStamp:", timeStamp);
        }
        // put to SP
        SharedPreferencesFactory.set(context, "key_permission_dnt_" + permission, timeStamp, "qy_private_policy", true);
        // put to the store
        store.saveLong(context, "qy_private_policy", "key_permission_dnt_" + permission, timeStamp);
    }

}
