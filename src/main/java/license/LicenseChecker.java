/*
 * Answers whether the app is marked as licensed by reading a HAVE_LICENSED flag from shared
 * preferences. isLicensed checks the LICENSED_NAME store first and reads the launch and default
 * stores only when that gives false. Both readers cope with a flag saved as a string rather than a
 * boolean by retrying as a string and accepting only "true".
 */
package license;

import android.content.Context;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class LicenseChecker {
    /**
     * @return true if the license flag is set in any of the preference stores
     */
    public static boolean isLicensed() {
        return readLicenseByKey("HAVE_LICENSED") || readLicenseFromPrefs();
    }

    /**
     * Reads the flag from launch_sharePreference, falling back to the default preferences
     * and copying a set flag over to launch_sharePreference.
     */
    public static boolean readLicenseFromPrefs() {
        // A ClassCastException from either boolean read lands in the catch below, which rereads
        // only the default store, as a string.
        boolean b = false;
        try {
            b = SharedPreferencesFactory.getWithSpName(QyContext.getAppContext(), "HAVE_LICENSED", false, "launch_sharePreference");
            if (b) {
                return b;
            } else {
                b = SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", false);
                if (b) {
                    // Copies a set flag into launch_sharePreference so later calls succeed on the
                    // first read.
                    SharedPreferencesFactory.setWithSpName(QyContext.getAppContext(), "HAVE_LICENSED", b, true, "launch_sharePreference");
                }
            }
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(e);
            try {
                b = "true".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED", ""));
            } catch (ClassCastException j) {
                ExceptionUtils.printStackTrace(j);
            }
        }
        return b;
    }

    /**
     * Gives false when the key is missing and on any other RuntimeException, which is logged.
     */
    public static boolean readLicenseByKey(String key) {
        boolean b = false;
        try {
            b = QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE).getBoolean(key,
                    false);
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(e);
            try {
                b = "true".equals(QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", Context.MODE_PRIVATE)
                        .getString(key, "false"));
            } catch (ClassCastException j) {
                ExceptionUtils.printStackTrace(j);
            }
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return b;
    }
}
