/*
 * Tracks an audio-mode sleep countdown and drives PlayerSleepAlarmManager to broadcast the sleep
 * action when it ends. Call setTimerType before resetSleepTime, because setSleepAlarmManager reads
 * the type: EPISODEEND or a stopped timer cancels the alarm, and any other type arms it.
 * pauseSleepAlarm cancels the alarm and records the elapsed time, and resumeSleepAlarm re-arms it
 * for the remaining time. isShowTimerTip is static, so every instance shares it.
 */
package com.iqiyi.videoview.module.audiomode;

public class PlayerSleepTimer {
    /**
     * Durations are in milliseconds, for example 15 * 60 * 1000 = 900000.
     */
    public static final int ONE_QUARTER = 15 * 60 * 1000;
    public static final int TWO_QUARTER = 30 * 60 * 1000;
    public static final int FOUR_QUARTER = 60 * 60 * 1000;
    public static final int SIX_QUARTER = 90 * 60 * 1000;
    public static final int EIGHT_QUARTER = 120 * 60 * 1000;
    private static boolean isShowTimerTip = false;
    private PlayerSleepAlarmManager mSleepAlarmManager;
    private boolean isTiming = false;
    /**
     * Absolute wall-clock time in milliseconds when the current countdown ends.
     */
    private long sTimerEnd;// 定时器计时器结束时间
    private int sleepTime;
    private TimerType sTimerType;
    /**
     * Milliseconds of the countdown already used when it was paused.
     */
    private long timePassed;
    private boolean isPaused = false;

    private void initAlarmManager() {
        mSleepAlarmManager = new PlayerSleepAlarmManager();
    }

    public static boolean isShowTimerTip() {
        return isShowTimerTip;
    }

    public static void setIsShowTimerTip(boolean isShowTimerTip) {
        PlayerSleepTimer.isShowTimerTip = isShowTimerTip;
    }

    public void cancelSleepAlarm() {
        if (mSleepAlarmManager != null) {
            mSleepAlarmManager.cancelAlarm();
        }
    }

    public long getTimerEnd() {
        return sTimerEnd;
    }

    public TimerType getTimerType() {
        return sTimerType;
    }

    public boolean isTiming() {
        return isTiming;
    }

    public void pauseSleepAlarm() {
        // Pauses only when time is still left and the type is not EPISODEEND. Example: sleepTime
        // 900000 with 300000 left gives timePassed 600000.
        if (sTimerEnd - System.currentTimeMillis() > 0 && sTimerType != TimerType.EPISODEEND) {
            cancelSleepAlarm();
            timePassed = sleepTime - (sTimerEnd - System.currentTimeMillis());
            isPaused = true;
        }
    }

    /**
     * Drops the alarm manager reference without cancelling its alarm. A later setSleepAlarmManager
     * creates a new manager when needed.
     */
    public void release() {
        isTiming = false;
        mSleepAlarmManager = null;
    }

    /**
     * 重置休眠时间
     */
    public void resetSleepTime(final int sleepTime) {
        this.sleepTime = sleepTime;
        isPaused = false;
        timePassed = 0;
        isTiming = true;
        // Starts a fresh countdown from now and clears any paused state before the alarm is armed.
        sTimerEnd = System.currentTimeMillis() + sleepTime;
        setSleepAlarmManager();
    }

    public void resumeSleepAlarm() {
        // Resumes only after a pause, while timing, and with time left. With timePassed 600000 of
        // 900000, the end becomes now + 300000 and the alarm is set for 300000.
        if (isPaused && isTiming() && sTimerType != TimerType.EPISODEEND && timePassed < sleepTime) {
            sTimerEnd = sleepTime - timePassed + System.currentTimeMillis();
            mSleepAlarmManager.setAlarmManager(sleepTime - timePassed);
            isPaused = false;
        }
    }

    public void setIsTiming(boolean isTiming) {
        this.isTiming = isTiming;
    }

    public void setSleepAlarmManager() {
        // No alarm is armed for EPISODEEND or when timing is off; any existing alarm is cancelled
        // instead.
        if (sTimerType == TimerType.EPISODEEND || !isTiming()) {
            if (mSleepAlarmManager != null) {
                mSleepAlarmManager.cancelAlarm();
            }
        } else {
            if (mSleepAlarmManager == null) {
                initAlarmManager();
            }
			mSleepAlarmManager.setAlarmManager(sleepTime);
        }
    }

    public void setTimerType(TimerType timerType) {
        sTimerType = timerType;
    }

    /**
     * Sleep options shown to the user. Only the minute-based types arm an alarm, and NO means no
     * sleep timer.
     */
    public enum TimerType {
        EPISODEEND,// 本集结束后关闭
        MINITES15,// 15分钟后关闭
        MINITES30,// 30分钟后关闭
        MINITES60,// 60分钟后关闭
        MINITES90,// 90分钟后关闭
        MINITES120, // 120分钟后关闭
        NO; // 不开启定时关闭
    }
}
