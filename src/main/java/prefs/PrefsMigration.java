package prefs;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Whether an old preference has been moved to its new store, by the old key's name.
 */
public class PrefsMigration {

    public static boolean isMigrated(String key) {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "prefs_migrated_" + key, false);
    }
}
