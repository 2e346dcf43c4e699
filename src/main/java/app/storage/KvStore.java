package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Named key-value stores: MMKV when it loads and the disk has room, SharedPreferences otherwise.
 */
public class KvStore {

    private static final Map<String, PreferenceStore> stores = new HashMap<>();

    public static void init(Context context) {
        MmkvStorage.init(context, null);
    }

    public static PreferenceStore getStore(String name) {
        synchronized (stores) {
            PreferenceStore store = stores.get(name);
            if (store == null) {
                store = MmkvStorage.getPreferences(name);
                stores.put(name, store);
            }
            return store;
        }
    }

    public static SharedPreferences getPreferences(String name) {
        return (SharedPreferences) getStore(name);
    }

    // Writes the opened stores through to disk once no activity is left.
    static void onAllActivitiesDestroyed() {
        synchronized (stores) {
            for (PreferenceStore store : stores.values()) {
                if (store instanceof DownloadTaskInfo.Store) {
                    ((DownloadTaskInfo.Store) store).sync();
                }
            }
        }
    }
}
