/*
 * Tracks trial-watching state for one playback. It stores the trial data, decides on each position
 * update whether the trial has run out, and then notifies the proxy invoker through
 * onTrialWatchingEnd. Type 1 data ends at a fixed position, and type 4 counts down a
 * remaining-time budget by one second per update. Type 3 data is never stored; only its end time
 * is kept. onTrialWatchingStart must set the trial state before updateTrialWatchingTime has any
 * effect, and reset clears it between plays.
 */
package com.iqiyi.video.qyplayersdk.player;

import org.teldetix.video.mode.TrialWatchingData;

/* package */
class TrialWatchingManager {

    /**
     * Fallback countdown budget in milliseconds, 360000 ms. It is used until onTrialWatchingStart
     * supplies a positive window, and reset restores it.
     */
    public static final int DEFAULT_LIVE_TRIAL_WATCHING_LEFT_TIME = 360 * 1000;

    private IProxyInvoker mInvokerQYMediaPlayer;

    private TrialWatchingData mTrialWatchingData;

    private boolean inTrialWatchingState;

    private long mDolbyTrialWatchingEndTime;

    private String mMultiResId;

    /**
     * 单位毫秒
     */
    private long mLiveTrialWatchingLeftTime = DEFAULT_LIVE_TRIAL_WATCHING_LEFT_TIME;

    /* package */ TrialWatchingManager(final IProxyInvoker proxyInvoker) {
        mInvokerQYMediaPlayer = proxyInvoker;
    }

    /**
     * 判断是否是杜比试看
     *
     * @param trialWatchingData 试看数据
     * @return true-杜比
     */
    private boolean isDolbyTrialWatching(final TrialWatchingData trialWatchingData) {
        return trialWatchingData != null && trialWatchingData.solvevia_type == 3;
    }

    /* package */
    boolean isTrialWatchingInvalid(final TrialWatchingData trialWatchingData) {
        if (trialWatchingData == null) {
            return true;
        }
        if (isDolbyTrialWatching(trialWatchingData)) {
            return true;
        }
        // Only types 1 and 4 are handled by updateTrialWatchingTime, so null, type 3 and every
        // other type count as invalid.
        return (trialWatchingData.solvevia_type != 1) && (trialWatchingData.solvevia_type != 4);
    }

    public void cleanTrialWatchingData() {
        mTrialWatchingData = null;
    }

    /* package */
    long getDolbyTrialWatchingEndTime() {
        return mDolbyTrialWatchingEndTime;
    }

    /* package */
    long getLiveTrialWatchingLeftTime() {
        return mLiveTrialWatchingLeftTime;
    }

    public String getMultiResId() {
        return mMultiResId;
    }

    /* package */
    TrialWatchingData getTrialWatchingData() {
        return mTrialWatchingData;
    }

    /* package */
    void updateTrialWatchingTime(long position) {
        if (mTrialWatchingData == null) {
            return;
        }

        if (isInTrialWatchingState()) {
            if (mTrialWatchingData.solvevia_type == 1) {//试看到结束时间（单位ms）
                // Ends 4000 ms early. With solvevia_endtime 60000, the end fires at the first
                // position above 56000.
                if (position <= (mTrialWatchingData.solvevia_endtime - 4000)) {
                    return;
                }
            } else if (mTrialWatchingData.solvevia_type == 4) {
                // Assumes one call per elapsed second: the budget drops by 1000 ms per update
                // whatever the position argument is. With 12000 ms left, the next call leaves
                // 11000 ms, and the call after that leaves 10000 ms, which starts showing the
                // countdown.
                mLiveTrialWatchingLeftTime -= 1000;
                if (mLiveTrialWatchingLeftTime > 0) {
                    if (mLiveTrialWatchingLeftTime <= 10 * 1000) {
                        mInvokerQYMediaPlayer.showLiveTrialWatchingCountdown();
                    }
                    return;
                }
            } else {
                // Any other stored type never ends the trial from here.
                return;
            }

            onTrialWatchingEnd();
        }
    }

    /* package */
    boolean isInTrialWatchingState() {
        return inTrialWatchingState;
    }

    /* package */
    void onTrialWatchingEnd() {
        mInvokerQYMediaPlayer.onTrialWatchingEnd();
        // The invoker is notified before the flag is cleared, so isInTrialWatchingState still
        // returns true during that callback.
        inTrialWatchingState = false;
    }

    /* package */
    void onTrialWatchingStart(final TrialWatchingData trialWatchingData) {
        inTrialWatchingState = true;
        // Window length in milliseconds from the data; for example, start 0 and end 300000 give
        // 300000 ms. A zero or negative length keeps the current budget.
        int leftTime = trialWatchingData.solvevia_endtime - trialWatchingData.solvevia_startime;
        if (leftTime > 0) {
            mLiveTrialWatchingLeftTime = leftTime;
        }
    }

    /* package */
    void reset() {
        inTrialWatchingState = false;
        mMultiResId = "";
        mLiveTrialWatchingLeftTime = DEFAULT_LIVE_TRIAL_WATCHING_LEFT_TIME;
    }

    public void setLiveTrialWatchingLeftTime(long liveTrialWatchingLeftTime) {
        this.mLiveTrialWatchingLeftTime = liveTrialWatchingLeftTime;
    }

    public void setMultiResId(final String multiResId) {
        this.mMultiResId = multiResId;
    }

    /* package */
    void setTrialWatchingData(final TrialWatchingData trialWatchingData) {
        if (trialWatchingData != null) {
            // Type 3 data does not replace the stored data. Only its end time is recorded, so an
            // earlier data set of another type stays active.
            if (trialWatchingData.solvevia_type != 3) {
                this.mTrialWatchingData = trialWatchingData;
            } else {
                mDolbyTrialWatchingEndTime = trialWatchingData.solvevia_endtime;
            }
        }
    }

}
