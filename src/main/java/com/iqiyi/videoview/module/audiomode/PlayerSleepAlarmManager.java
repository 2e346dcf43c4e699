/*
 * Schedules and cancels a one-shot broadcast of ALARM_SLEEP_ACTION after a given delay, using the
 * system AlarmManager taken from the player's global context. setAlarmManager cancels the stored
 * PendingIntent before it builds and stores a new one, so only the latest alarm from this instance
 * stays armed. cancelAlarm reports whether an intent was held.
 */
package com.iqiyi.videoview.module.audiomode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.teldetix.video.mode.PlayerGlobalStatus;

public class PlayerSleepAlarmManager {

    public static final String ALARM_SLEEP_ACTION = "qiyi.sdk.player.sleep.action";

    private static final String TAG = "PlayerAlarmManager";
    private AlarmManager mAlarmManager;
    PendingIntent pendingIntent;
    private int mQuestCode = 0;

    public PlayerSleepAlarmManager() {
        initAarmManager();
    }

    private void initAarmManager() {
        mAlarmManager = (AlarmManager) PlayerGlobalStatus.playerGlobalContext.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 取消定时器
     */
    public boolean cancelAlarm() {
        // 有定时器先取消
        if (pendingIntent != null) {
            // cancel leaves pendingIntent set, so after the first alarm has been armed this keeps
            // returning true.
            mAlarmManager.cancel(pendingIntent);
            return true;
        }

        return false;
    }

    /**
     * 启动定时器
     */
    public void
    setAlarmManager(long sleepTime) {
        // 参数错误
        if (sleepTime < 0)
            return;
        // Gets the AlarmManager again if the earlier lookup left it null.
        if (mAlarmManager == null) {
            initAarmManager();
        }

        // 有定时器先取消
        cancelAlarm();

        // 定时器休眠时间结束action
        Intent it = new Intent(ALARM_SLEEP_ACTION);
        // The request code goes up on every call, with the first alarm using 1, so each alarm gets
        // its own PendingIntent instead of matching an earlier one. FLAG_ONE_SHOT lets it be sent
        // only once.
        pendingIntent = PendingIntent.getBroadcast(PlayerGlobalStatus.playerGlobalContext, mQuestCode + 1, it, PendingIntent.FLAG_ONE_SHOT);
        mQuestCode++;

        // 启动定时器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC uses wall-clock time and does not wake the device. From KitKat on, set() may be
            // batched and delivered late, so setExact is used there to fire at now + sleepTime.
            mAlarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis()
                    + sleepTime, pendingIntent);
        } else {
            mAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
                    + sleepTime, pendingIntent);
        }
    }
}
