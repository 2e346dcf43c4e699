package player.vv;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Keeps the VV snapshots taken when the player goes to the background, as JSON text by VV id, in
 * their own preferences file so that they outlive the process until sent or cleared.
 */
final class VvStorage {

    private static final String SP_NAME = "player_vv_pause";

    private VvStorage() {
    }

    private static SharedPreferences prefs() {
        Context context = QyContext.getAppContext();
        return context == null ? null : SharedPreferencesFactory.getSharedPrefs(context, SP_NAME);
    }

    static Boolean save(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return Boolean.FALSE;
        }
        return sp.edit().putString(key, value).commit();
    }

    static void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().remove(key).apply();
        }
    }

    static void clearAll() {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
