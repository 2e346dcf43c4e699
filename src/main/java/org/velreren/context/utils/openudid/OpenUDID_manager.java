package org.velreren.context.utils.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * An app-wide open device id: a random 64-bit hex value made on the first sync and kept in the
 * app's preferences, so it stays the same until the app's data is cleared.
 */
public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static volatile String sOpenUDID;

    private OpenUDID_manager() {
    }

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static synchronized void sync(Context context) {
        if (sOpenUDID != null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null || id.length() == 0) {
            id = Long.toHexString(new SecureRandom().nextLong());
            prefs.edit().putString(PREF_KEY, id).apply();
        }
        sOpenUDID = id;
    }

    /** The id, or null before the first sync. */
    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
