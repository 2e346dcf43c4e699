/*
 * Stores string key-value pairs in private Android SharedPreferences, using the file
 * default_sharePreference unless a file name is passed to the four-argument set. Reads return the
 * given default when the key is absent.
 */
package fingerprint.storage;

import android.content.Context;

import com.velreren.security.fingerprint.pingback.FingerPrintPingBackManagerWrapper;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

/**
 * fingerPrintSp store the key-value to sp
 */
public class SharedPrefsFingerPrintSp implements IFingerPrintSp {

    @Override
    public String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    @Override
    public void set(Context context, String key, String value) {
        // commit writes synchronously and returns false on failure; a failure is reported as a
        // pingback carrying the key and value, not thrown.
        boolean isSuccess = context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit().putString(key, value).commit();
        if (!isSuccess) {
            FingerPrintPingBackManagerWrapper.sendWithSaveDfpError(key, value, "sp save error");
        }
    }

    @Override
    public void set(Context context, String key, String value, String spName) {
        boolean isSuccess = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        if (!isSuccess) {
            FingerPrintPingBackManagerWrapper.sendWithSaveDfpError(key, value, "sp save error");
        }
    }
}
