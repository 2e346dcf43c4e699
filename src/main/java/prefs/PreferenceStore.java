package prefs;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The app's key-value settings, kept in the default preferences file unless a file is named.
 */
public class PreferenceStore {

    private static volatile PreferenceStore instance;

    private final Context context;

    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return SharedPreferencesFactory.get(context, key, defValue);
    }

    public String getString(String key, String defValue, String spName) {
        return SharedPreferencesFactory.get(context, key, defValue, spName);
    }

    public void putString(String key, String value) {
        SharedPreferencesFactory.set(context, key, value);
    }

    public void remove(String key) {
        SharedPreferencesFactory.remove(context, key);
    }

    /** Empties the whole named file. */
    public void clear(String spName) {
        SharedPreferencesFactory.clearAllData(context, spName);
    }
}
