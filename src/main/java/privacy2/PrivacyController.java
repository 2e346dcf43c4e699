/*
 * Holds the process-wide PrivacyConfig passed in by PrivacyApi.setConfig and answers license,
 * process and collection questions from it. While no config is set it gives fixed answers: main
 * process true, licensed true, checkCondition 1. The get/set flags stay true until init reads them
 * from preferences. checkCondition combines license, permission, key change and elapsed interval
 * into one code.
 */
package privacy2;

import android.content.Context;
import android.text.TextUtils;

import privacy.TelephonyUtils;
import privacyitems.CollectionCondition;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PrivacyController {

    /**
     * Both default to true and change only in init, from the stored "key_privacy_c_get" and
     * "key_privacy_c_set" values, where 1 means allowed; a stored 0 makes the matching flag false.
     */
    private static boolean getAllowed = true;
    private static boolean setAllowed = true;

    /**
     * check whether the get api is allowed
     * @return
     */
    public static boolean isGetAllowed() {
        return getAllowed;
    }

    public static boolean isSetAllowed() {
        return setAllowed;
    }

    private static PrivacyConfig config;
    /**
     * Null while no config is set; checkCondition passes this context to
     * TelephonyUtils.hasPermission.
     */
    public static Context getContext() {
        return config != null ? config.getContext() : null;
    }

    static boolean isLicensed() {
        return config != null ? config.isLicensed() : true;
    }

    static boolean isMainProcess(Context context) {
        return config != null ? config.isMainProcess(context) : true;
    }

    /**
     * Only levels 1 and 3 count as shared; 2, 4 and any other value do not.
     */
    static boolean isSharedLevel(int curLevel) {
        return (curLevel == 1) || (curLevel == 3);
    }

    /**
     * checks the condition of reading a privacy value
     * @param condition     the condition to control the data
     * @param keyValue      the key parameter to distinguish different conditions
     * @return              1 without config, 2 when not licensed,
     *                      3 when the permission, key or interval condition is met, 4 otherwise
     */
    static int checkCondition(CollectionCondition condition, String keyValue) {
        // The rules are tried in order and the first that matches decides the code.
        if (config == null) {
            return 1;
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "[Condition] isLicensed:" + config.isLicensed() + "; intervalLevel:" + condition.getIntervalLevel()
                + "; intervalTime:" + config.getInterval(condition.getIntervalLevel())        + "; readWithPermission:"  + condition.isReadWithPermission()
                + "; permission:" + condition.getPermission()   + "; timeStamp:" + condition.getTimeStamp());
        }

        if (!config.isLicensed()) {
            return 2;
        }

        // The permission rule applies only when the condition is not readWithPermission; an empty
        // permission string, or a granted one, then gives 3.
        if (!condition.isReadWithPermission()) {
            boolean permissionEmpty = TextUtils.isEmpty(condition.getPermission());
            //permission not empty and granted
            boolean hasPermission = !TextUtils.isEmpty(condition.getPermission())
                && TelephonyUtils.hasPermission(config.getContext(), condition.getPermission());
            if (permissionEmpty || hasPermission) {
                return 3;
            }
        }

        // A non-empty key that the condition reports as changed gives 3, whatever the interval.
        if (!TextUtils.isEmpty(keyValue) && condition.isKeyChanged(keyValue)) {
            return 3;
        }

        // The interval in seconds is multiplied by 1000 and compared with the absolute age of the
        // timestamp in ms. With interval 600, a timestamp 700,000 ms old gives 3, while one
        // 500,000 ms old falls through to 4. A negative interval switches the rule off, and 0
        // matches any nonzero age.
        if (config.getInterval(condition.getIntervalLevel()) >= 0 &&
            (Math.abs(System.currentTimeMillis() - condition.getTimeStamp()) > config.getInterval(condition.getIntervalLevel()) * 1000)
            ) {
            return 3;
        }

        return 4;
    }

    /**
     * init the get/set flag
     * @param config
     */
    static void init(PrivacyConfig config) {
        // The config is stored before the flags are read because getContext goes through it. If
        // the context is null or the read throws, the flags keep their earlier values.
        PrivacyController.config = config;

        try {
            if (getContext() != null) {
                getAllowed = (SharedPreferencesFactory.get(getContext(), "key_privacy_c_get", 1, "qy_private_policy") == 1);
                setAllowed = (SharedPreferencesFactory.get(getContext(), "key_privacy_c_set", 1, "qy_private_policy") == 1);
            }
        } catch (Exception ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }
}
