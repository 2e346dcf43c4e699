package prefs;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Settings of the app update check: when the last check ran.
 */
public class UpdatePrefs {

    private static final String KEY_LAST_CHECK_TIME = "update_last_check_time";
    private static final UpdatePrefs INSTANCE = new UpdatePrefs();

    public static UpdatePrefs getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the epoch; 0 before the first check. */
    public long getLastCheckTime() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_LAST_CHECK_TIME, 0L);
    }

    public void setLastCheckTime(long time) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAST_CHECK_TIME, time);
    }
}
