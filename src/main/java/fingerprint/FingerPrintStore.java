/*
 * Stores the fingerprint under the key "BI_FINGER_PRINT" through SharedPreferencesFactory, passing
 * "bi4sdk" as the last argument.
 */
package fingerprint;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 指纹存储工具类
 */
public class FingerPrintStore {

    public static void saveFingerPrint(Context context, String fingerPrint) {
        SharedPreferencesFactory.set(context, "BI_FINGER_PRINT",
            fingerPrint, "bi4sdk");
    }
}
