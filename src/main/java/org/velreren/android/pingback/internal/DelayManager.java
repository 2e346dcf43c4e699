package org.velreren.android.pingback.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.TreeSet;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackReceiver;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.AlarmTools;

/**
 * Keeps the times at which delayed pingbacks fall due, and one alarm set for the earliest of them;
 * the alarm reaches PingbackReceiver with that time.
 */
public class DelayManager {
    private static final String TAG = "PingbackManager.DelayManager";

    private final Context mContext;
    private final TreeSet<Long> mTargetTimes = new TreeSet<>();

    public DelayManager(Context context) {
        mContext = context;
    }

    /**
     * Adds a due time; the alarm moves to it if it is the earliest.
     */
    public synchronized void add(long targetTime) {
        if (targetTime <= 0) {
            return;
        }
        mTargetTimes.add(targetTime);
        resetAlarm();
    }

    /**
     * Drops every due time up to targetTime and sets the alarm for the next one left.
     */
    public synchronized void stripAndReset(long targetTime) {
        mTargetTimes.headSet(targetTime, true).clear();
        resetAlarm();
    }

    /**
     * Drops the due times covered by pingbacks that were sent.
     */
    public synchronized void findMaxToDelete(List<Pingback> sentPingbacks) {
        long max = 0;
        for (Pingback pingback : sentPingbacks) {
            if (pingback.getSendTargetTimeMillis() > max) {
                max = pingback.getSendTargetTimeMillis();
            }
        }
        if (max > 0) {
            stripAndReset(max);
        }
    }

    public synchronized void cancelAll() {
        mTargetTimes.clear();
        cancelAlarm();
    }

    private Intent delayIntent() {
        Intent intent = new Intent(PingbackReceiver.ACTION_DELAY);
        intent.setClass(mContext, PingbackReceiver.class);
        return intent;
    }

    private void resetAlarm() {
        if (mTargetTimes.isEmpty()) {
            cancelAlarm();
            return;
        }
        long next = mTargetTimes.first();
        Intent intent = delayIntent();
        intent.putExtra(PingbackReceiver.PINGBACK_TARGET_TIME, next);
        PendingIntent pendingIntent = AlarmTools.pendingBroadcastFromIntent(mContext, intent, false);
        if (pendingIntent != null) {
            AlarmTools.start(mContext, pendingIntent, next);
            PingbackLog.v(TAG, "Alarm set for ", next);
        }
    }

    private void cancelAlarm() {
        PendingIntent pendingIntent = AlarmTools.pendingBroadcastFromIntent(mContext, delayIntent(), true);
        if (pendingIntent != null) {
            AlarmTools.cancel(mContext, pendingIntent);
        }
    }
}
