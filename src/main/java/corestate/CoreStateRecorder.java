package corestate;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Records that the player core changed: when it last changed and how often it has, kept in the
 * app preferences.
 */
public class CoreStateRecorder {
    private static final String KEY_LAST_CHANGE = "player_core_change_time";
    private static final String KEY_CHANGE_COUNT = "player_core_change_count";

    public static synchronized void record() {
        if (QyContext.getAppContext() == null) {
            return;
        }
        int count = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_CHANGE_COUNT, 0);
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_CHANGE_COUNT, count + 1);
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAST_CHANGE, System.currentTimeMillis());
    }
}
