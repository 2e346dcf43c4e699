package prefs;

import android.content.Context;

import org.velreren.basecore.jobquequ.JobManagerUtils;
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

    /**
     * Reads the value off the calling thread and hands it to the listener's onStringValue.
     * multiProcess changes nothing here: this store lives in one process.
     */
    public void getStringAsync(final String key, final String defValue, boolean multiProcess,
                               final ValueListener listener) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                String value = getString(key, defValue);
                if (listener != null) {
                    listener.onStringValue(key, value);
                }
            }
        }, "PreferenceStore");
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

    /** Receives values read with the async getters. */
    public interface ValueListener {
        void onStringValue(String key, String value);

        void onBooleanValue(String key, Boolean value);

        void onBooleanResult(String key, Boolean value);
    }
}
