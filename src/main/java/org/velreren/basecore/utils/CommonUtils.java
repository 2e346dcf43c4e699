package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.context.QyContext;

/**
 * Common helpers of the app's modules.
 */
public class CommonUtils {

    private static final String SP_NAME = "common_utils_sp";
    private static final String KEY_LAUNCHED = "app_launched";
    private static final String KEY_SCAN_SD_TYPE = "scan_sd_type";
    private static final String COMMON_ONLINE_SERVICE_ACTION = "com.velreren.video.CommonOnLineServiceActivity";

    private static Boolean sFirstLaunch;

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getPhoneId(Context context, String key) {
        return SharedPreferencesFactory.get(context, key, "", SP_NAME);
    }

    public static void savePhoneId(Context context, String key, String value) {
        SharedPreferencesFactory.set(context, key, value, SP_NAME);
    }

    public static void setScanSDType(Context context, int type) {
        SharedPreferencesFactory.set(context, KEY_SCAN_SD_TYPE, type, SP_NAME);
    }

    /** True in the first run of the app after its installation. */
    public static synchronized boolean isFirstLaunch() {
        if (sFirstLaunch == null) {
            Context context = QyContext.getAppContext();
            if (context == null) {
                return false;
            }
            sFirstLaunch = !SharedPreferencesFactory.get(context, KEY_LAUNCHED, false, SP_NAME);
            if (sFirstLaunch) {
                SharedPreferencesFactory.set(context, KEY_LAUNCHED, true, SP_NAME);
            }
        }
        return sFirstLaunch;
    }

    /** True when the app has the common online-service activity. */
    public static boolean isUseCommonOnLineServiceActivity(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(COMMON_ONLINE_SERVICE_ACTION).setPackage(context.getPackageName());
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
