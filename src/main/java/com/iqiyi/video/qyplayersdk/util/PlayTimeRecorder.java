package com.iqiyi.video.qyplayersdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * Adds up how long the user plays videos each day. The player reports the seconds played every
 * few seconds while playing; the day's total is kept in memory and written to the preferences
 * (under the day's date) when playback pauses or stops.
 */
public final class PlayTimeRecorder {

    static final String SP_KEY_PREFIX = "player_play_time_";

    private static String sDay = "";
    private static long sDaySeconds = -1;

    private PlayTimeRecorder() {
    }

    /** Adds {@code seconds} of playing to today's total. */
    public static synchronized void updatePlayTimeFiveSeconds(int seconds) {
        if (seconds <= 0) {
            return;
        }
        ensureToday();
        sDaySeconds += seconds;
    }

    /** Writes today's total so it survives the app. */
    public static synchronized void updatePlayTimeOnPauseOrStop() {
        ensureToday();
        if (QyContext.getAppContext() != null) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_PREFIX + sDay, String.valueOf(sDaySeconds));
        }
    }

    private static void ensureToday() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sDay) || sDaySeconds < 0) {
            sDay = today;
            long stored = 0;
            if (QyContext.getAppContext() != null) {
                try {
                    stored = Long.parseLong(SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_PREFIX + today, "0"));
                } catch (NumberFormatException e) {
                    stored = 0;
                }
            }
            sDaySeconds = stored;
        }
    }
}
