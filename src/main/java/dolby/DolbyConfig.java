package dolby;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import player.module.AppPreferences;

/**
 * Dolby audio preferences of the player: whether the user left Dolby on, and the Dolby tip, shown
 * at most once a day (the day is kept with AppPreferences.setDolbyDate) and once per process.
 */
public class DolbyConfig {
    public static final DolbyConfig INSTANCE = new DolbyConfig();

    // Where AppPreferences keeps the day of the last Dolby tip.
    private static final String PREFERENCES_NAME = "default_sharePreference";
    private static final String KEY_DOLBY_DATE = "key_dolby_date";

    private volatile boolean tipShown;

    private DolbyConfig() {
    }

    public boolean isLastOpen(Context context) {
        return context != null && Boolean.TRUE.equals(AppPreferences.getDolbyLastOpen(context));
    }

    /** True when the tip has not been shown yet today. */
    public boolean shouldShowTip(Context context) {
        if (context == null) {
            return false;
        }
        String lastDay = context.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DOLBY_DATE, "");
        return !today().equals(lastDay);
    }

    public void recordTipShown(Context context) {
        AppPreferences.setDolbyDate(context, today());
    }

    public boolean isTipShown() {
        return tipShown;
    }

    public void setTipShown(boolean shown) {
        tipShown = shown;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
