package dailytask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Starts the daily tasks of a new day: a refresh records the day (yyyyMMdd, local time) that the
 * tasks were last started for.
 */
public class DailyTaskManager {
    private static final String KEY_LAST_REFRESH_DAY = "daily_task_last_refresh_day";
    private static final DailyTaskManager INSTANCE = new DailyTaskManager();

    public static DailyTaskManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAST_REFRESH_DAY, today);
    }
}
