/*
 * Tracks how long movie, VR and ad playback run by turning player and ad state events into start
 * and stop marks for each duration key. Public recordOn methods map an event's type code to a key
 * and call recordBegin or recordEnd. The VR key is started with the movie key only when the
 * invoker reports a render effect of 2 or 4, and it is stopped each time the movie key stops;
 * onToggleVRFunction can also start or stop it directly. Each key keeps an open start time in one
 * sparse array and a closed total in another, and retrieve sums the two without closing the span.
 * resetDurationWhilePrepared clears both arrays, so totals count from the last reset.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import androidx.annotation.NonNull;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Accumulates per-key play times in milliseconds: one running start time and one stored total per
 * key. All keys share one lock, since the sparse arrays behind them are not thread-safe, so
 * different keys can be recorded from different threads one at a time.
 */
public class PlayDurationRecord {
    private static final String TAG = "{PlayDurationRecord}";
    /**
     * Sizes both sparse arrays and the lock array; since locks is indexed directly by key, every
     * key must lie in 0..5, which the five constants 1..5 do.
     */
    private static final int CAPACITY = 6;
    public static final int KEY_PRE_ROLL_AD = 1;
    public static final int KEY_MID_ROLL_AD = 2;
    public static final int KEY_POST_ROLL_AD = 3;
    public static final int KEY_VIDEO_DURATION = 4;
    public static final int KEY_VR_DURATION = 5;
    /**
     * A key present here means its span is open; absence means it is stopped or never started,
     * which recordBegin, recordEnd and retrieve all test through a null get.
     */
    private SparseArray<Long> mBeginRecordTimes = new SparseArray<>(CAPACITY);
    /**
     * Closed totals in ms per key; a missing key reads as 0 from get, so the first recordEnd adds
     * onto 0.
     */
    private SparseIntArray mDurations = new SparseIntArray(CAPACITY);
    private IStatisticsInvoker mStatisticsInvoker;

    private Object[] locks = new Object[CAPACITY];
    {
        // Every slot references this one object, so locking locks[key] for any key contends on the
        // same monitor.
        Object sharedLock = new Object();
        for (int i = 0, size = locks.length; i < size; i++) {
            locks[i] = sharedLock;
        }
    }

    public PlayDurationRecord(IStatisticsInvoker statisticsInvoker) {
        mStatisticsInvoker = statisticsInvoker;
    }

    /**
     * Opens a span only if none is open, so repeated begins (for example Playing followed by
     * recordOnMovieStart) keep the earliest start time instead of resetting it.
     */
    private void recordBegin(int key, String extraInfo) {
        synchronized (locks[key]) {
            Long beginRecordTime = mBeginRecordTimes.get(key);
            if (beginRecordTime == null) {
                beginRecordTime = System.currentTimeMillis();
                // save the begin record time.
                mBeginRecordTimes.put(key, beginRecordTime);

                if (DebugLog.isDebug()) {
                    DebugLog.v("PLAY_SDK", TAG, String.format("record begin; key=%s, source=%s",
                            keyToString(key), extraInfo));
                }
            }
        }
    }

    /**
     * Does nothing when no span is open, so a pause after a stop, or two pauses in a row, add time
     * only once. Example: begin at 1000, end at 4500 with a stored total of 2000 gives current
     * 3500 and total 5500.
     */
    private void recordEnd(int key, String extraInfo) {
        synchronized (locks[key]) {
            Long beginRecordTime = mBeginRecordTimes.get(key);
            if (beginRecordTime == null) {
                // the record process doesn't start or has stopped before.
                return;
            }

            // calculate the current record time.
            int currentRecordedTime = Long.valueOf(System.currentTimeMillis() - beginRecordTime).intValue();
            // delete the already stopped record item.
            mBeginRecordTimes.delete(key);

            // retrieve the total record time.
            int recordTimeTotal = mDurations.get(key) + currentRecordedTime;

            if (DebugLog.isDebug()) {
                DebugLog.v("PLAY_SDK", TAG, String.format("record end; key=%s, current=%dms," +
                                " total=%dms, source=%s",
                        keyToString(key), currentRecordedTime,
                        recordTimeTotal, extraInfo));
            }

            mDurations.put(key, recordTimeTotal);
        }
    }

    /**
     * Reads without closing the span: the stored total plus the elapsed time of an open span.
     * Example: stored 5000 with a span opened 1200 ms ago returns 6200 and leaves the span open,
     * so later calls keep growing.
     */
    private int retrieve(int key) {
        synchronized (locks[key]) {
            Long beginRecordTime = mBeginRecordTimes.get(key);
            int durationRecorded = mDurations.get(key);

            int currentRecordedTime = 0;
            if (beginRecordTime == null) {
                // think as the record doesn't start, current record time is 0ms.
                currentRecordedTime = 0;
            } else {
                currentRecordedTime = Long.valueOf(System.currentTimeMillis() - beginRecordTime).intValue();
            }

            int retrieveTime = durationRecorded + currentRecordedTime;
            if (DebugLog.isDebug()) {
                DebugLog.v("PLAY_SDK", TAG, String.format("retrieve key=%s, duration=%dms{%d+%d}",
                        keyToString(key), retrieveTime, durationRecorded, currentRecordedTime));
            }
            return retrieveTime;
        }
    }

    /**
     * Used only for debug text; an unknown key gives an empty string.
     */
    private String keyToString(int key) {
        switch (key) {
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR_DURATION:
                return "KEY_VR_DURATION";
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
        }
        return "";
    }

    /**
     * state maybe {@link com.iqiyi.video.qyplayersdk.player.state.Playing},
     * {@link com.iqiyi.video.qyplayersdk.player.state.Stopped},
     * {@link com.iqiyi.video.qyplayersdk.player.state.Pause}.
     */
    public void recordOnPlaying(@NonNull Playing state) {
        // Type 3 maps to the movie key, plus VR when the render effect allows it; 1, 2 and 4 map
        // to pre-, mid- and post-roll ads; any other type records nothing.
        int videoType = state.getVideoType();
        if (videoType == 3) {
            recordBegin(KEY_VIDEO_DURATION, "moviePlaying");
            recordVRTimeBegin("moviePlaying");
        } else if (videoType == 1) {
            recordBegin(KEY_PRE_ROLL_AD, "preRollAdPlaying");
        } else if (videoType == 2) {
            recordBegin(KEY_MID_ROLL_AD, "midRollAdPlaying");
        } else if (videoType == 4) {
            recordBegin(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }
    }

    public void recordOnStopped(@NonNull Stopped state) {
        // Same type mapping as recordOnPlaying, but each branch closes the span instead.
        int videoType = state.getVideoType();
        if (videoType == 3) {
            recordEnd(KEY_VIDEO_DURATION, "movieStop");
            recordVRTimeEnd("movieStop");
        } else if (videoType == 1) {
            recordEnd(KEY_PRE_ROLL_AD, "preRollAdStop");
        } else if (videoType == 2) {
            recordEnd(KEY_MID_ROLL_AD, "midRollAdStop");
        } else if (videoType == 4) {
            recordEnd(KEY_POST_ROLL_AD, "postRollAdStop");
        }
    }

    /**
     * A pause closes spans just as a stop does, so paused time is left out; a later Playing opens
     * a new span that adds to the same total.
     */
    public void recordOnPaused(@NonNull Pause state) {
        int videoType = state.getVideoType();
        if (videoType == 3) {
            recordEnd(KEY_VIDEO_DURATION, "moviePause");
            recordVRTimeEnd("moviePause");
        } else if (videoType == 1) {
            recordEnd(KEY_PRE_ROLL_AD, "preRollAdPause");
        } else if (videoType == 2) {
            recordEnd(KEY_MID_ROLL_AD, "midRollAdPause");
        } else if (videoType == 4) {
            recordEnd(KEY_POST_ROLL_AD, "postRollAdPause");
        }
    }

    /**
     * record the ad durations by the ad state change.
     * @param state PriveMexState.
     */
    public void recordOnAdStateChange(PriveMexState state) {
        if (state == null) {
            return;
        }

        // Ad type codes 0, 2 and 4 select pre-, mid- and post-roll handling here, a different
        // numbering from getVideoType in recordOnPlaying.
        int adType = state.getAdType();
        if (adType == 0) {
            recordOnPreRollAdState(state);
        } else if (adType == 2) {
            recordOnMidRollAdState(state);
        } else if (adType == 4) {
            recordOnPostRollAdState(state);
        }
    }

    private void recordOnPreRollAdState(PriveMexState state) {
        // State 1 opens and state 0 closes the pre-roll span; the movie and VR spans are not
        // touched.
        int adState = state.getAdState();
        if (adState == 1) { // ad begin.
            recordBegin(KEY_PRE_ROLL_AD, "preRollAdBegin");
        } else if (adState == 0) { // ad end.
            recordEnd(KEY_PRE_ROLL_AD, "preRollAdEnd");
        }
    }

    private void recordOnMidRollAdState(PriveMexState state) {
        int adState = state.getAdState();
        // A mid-roll closes the movie and VR spans before the ad span opens, and reopens them
        // after it ends, so ad time is not also counted in the movie total.
        if (adState == 1) {
            recordEnd(KEY_VIDEO_DURATION, "midRollAdBegin");
            recordVRTimeEnd("midRollAdBegin");
            recordBegin(KEY_MID_ROLL_AD, "midRollAdBegin");
        } else if (adState == 0) {
            recordEnd(KEY_MID_ROLL_AD, "midRollAdEnd");
            recordBegin(KEY_VIDEO_DURATION, "midRollAdEnd");
            recordVRTimeBegin("midRollAdEnd");
        }
    }

    private void recordOnPostRollAdState(PriveMexState state) {
        int adState = state.getAdState();
        // Closes movie and VR as a mid-roll does, but nothing reopens them when the post-roll
        // ends, so movie time stays stopped.
        if (adState == 1) {
            recordEnd(KEY_VIDEO_DURATION, "postRollAdBegin");
            recordVRTimeEnd("postRollAdBegin");
            recordBegin(KEY_POST_ROLL_AD, "postRollAdBegin");
        } else if (adState == 0) {
            recordEnd(KEY_POST_ROLL_AD, "postRollAdEnd");
        }
    }

    /**
     * record movie begin. not in {@link #recordOnPlaying(Playing)} since record movie only.
     */
    public void recordOnMovieStart() {
        // recordBegin ignores this call if a Playing event has already opened the span.
        recordBegin(KEY_VIDEO_DURATION, "movieStart");
        recordVRTimeBegin("movieStart");
    }

    /*
     * record vr play time start, only for the panoramic and vr render effects.
     */
    private void recordVRTimeBegin(String extraInfo) {
        // Queried fresh on each call, so VR starts only if the current render effect is 2 or 4;
        // mStatisticsInvoker and its render info must be non-null here.
        int renderEffect =
                mStatisticsInvoker.getRenderAndPanoramaInfo ().getRenderEffect();
        if ((renderEffect != 2)
                && (renderEffect != 4)){
            return;
        }

        recordBegin(KEY_VR_DURATION, extraInfo);
    }

    /*
      @param vrEnable indicate vr enable or disable.
     */
    public void onToggleVRFunction( boolean vrEnable) {
        // Enabling opens the VR span without the render-effect check in recordVRTimeBegin;
        // disabling closes it, and a close with no open span does nothing.
        if (vrEnable) {
            recordBegin(KEY_VR_DURATION, "openVR");
        } else {
            recordVRTimeEnd("closeVR" );
        }
    }

    private void recordVRTimeEnd(String extraInfo) {
        recordEnd(KEY_VR_DURATION, extraInfo);
    }

    /**
     * reset the record duration when on video prepared.
     */
    public void resetDurationWhilePrepared() {
        // Drops open spans as well as totals, so playback running across prepare counts nothing
        // until a later begin reopens its key.
        mBeginRecordTimes.clear();
        mDurations.clear();

        if (DebugLog.isDebug()) {
            // The sizes are logged after clearing, so both read 0 here.
            DebugLog.i("PLAY_SDK", String.format("%s reset duration record; mBeginRecords=%d, " +
                            "durations=%d",
                    TAG, mBeginRecordTimes.size(), mDurations.size()));
        }
    }

    /*
    retrieve the recorded vr play time
     */
    public int  retreveVRPlayDuration(){
        // VR total, including any VR span still open.
        return retrieve(KEY_VR_DURATION);
    }

    public int retrievePlayDuration() {
        // Movie total, including any movie span still open; ad time is excluded.
        return retrieve(KEY_VIDEO_DURATION);
    }

    public int retrievePlayDurationWithAd() {
        // Each key is read under the lock in turn, so the sum is not one atomic snapshot.
        int movieDuration = retrieve(KEY_VIDEO_DURATION);
        int preAdDuration = retrieve(KEY_PRE_ROLL_AD);
        int midAdDuration = retrieve(KEY_MID_ROLL_AD);
        int postAdDuration = retrieve(KEY_POST_ROLL_AD);

        // Example: pre 15000, mid 0, post 0 and movie 60000 give 75000.
        int durationTotal = preAdDuration + midAdDuration + postAdDuration + movieDuration;
        if (DebugLog.isDebug()) {
            DebugLog.v("PLAY_SDK", TAG, String.format("play duration with ad, duration=%dms{preAd=%d," +
                            "midAd=%d,postAd=%d,video=%d}", durationTotal, preAdDuration, midAdDuration,
                    postAdDuration, movieDuration));
        }
        return durationTotal;
    }

    /*
    * VR mode only, return play duration with ad.
    * */
    public int retrieveVRPlayDurationWithAd() {
        // Same sum as retrievePlayDurationWithAd, but with the VR total in place of the movie
        // total; the ad keys are read the same way, so ads count in both sums.
        int VRPlayDuration = retreveVRPlayDuration();
        int preAdDuration = retrieve(KEY_PRE_ROLL_AD);
        int midAdDuration = retrieve(KEY_MID_ROLL_AD);
        int postAdDuration = retrieve(KEY_POST_ROLL_AD);

        int durationTotal = preAdDuration + midAdDuration + postAdDuration + VRPlayDuration;
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK", TAG, String.format("play duration with ad, duration=%dms{preAd=%d,"+
                            "midAd=%d,postAd=%d,video=%d}", durationTotal, preAdDuration, midAdDuration,
                    postAdDuration, VRPlayDuration));
        }
        return durationTotal;
    }


}
