package fingerprint.storage;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

public class FingerPrintSpHelper {

    /**
     * Public and mutable, so callers can swap the storage backend; every helper below goes through
     * it.
     */
    public static IFingerPrintSp sp = new SharedPrefsFingerPrintSp();

    /**
     * get the value of candidate key
     * @param context   context
     * @param key       key
     * @param defValue  defValue
     * @return      return the value of key
     */

    public static String get(Context context, String key, String defValue) {
        FpDebugLog.log("get sp :" + key);
        return sp.get(context, key, defValue);
    }

    /**
     * set the value to a key
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void set(Context context, String key, String value) {
        FpDebugLog.log("set sp:" + key + ",value:" + value);
        sp.set(context, key, value);
    }

    /**
     * set the value to a key that associate with expire date
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void setWithExpiry(Context context, String key, String value, long expire) {
        set(context, key, value);
        set(context, key + "_EXPIRE_TIME", expire + "");
    }

    /**
     * The expiry is stored as decimal text and compared as a string against the current millis;
     * with no stored expiry, defValue is what gets compared.
     */
    public static String getWithExpiry(Context context, String key, String defValue) {
        String expiry = get(context, key + "_EXPIRE_TIME", defValue);
        if ((System.currentTimeMillis() + "").compareTo(expiry) > 0) {
            FpDebugLog.logPackage(key + " expired at " + expiry);
            return defValue;
        }
        return get(context, key, defValue);
    }
}
