/*
 * Tracks trial-watching and trial-listening limits for the current video and ends the trial
 * through a PlayerController2 callback. setTrialWatching stores the trial data, and
 * startTrialWatching arms it with a remaining time; onPlaybackProgress then checks each progress
 * tick against it. Type 1 trials end near a fixed position, while type 4 trials count down by one
 * second per tick, show a countdown in their last ten seconds and end at zero. Trial-listening
 * segments are parsed separately from a JSON array and queried for their end time.
 */
package com.iqiyi.video.qyplayersdk.player;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.TrialListeningData;
import org.teldetix.video.mode.TrialWatchingData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

class TrialPlaybackManager {
    /**
     * Type 3 trials never land here; setTrialWatching keeps only their end time.
     */
    private TrialWatchingData trialWatching;
    private List<TrialListeningData> trialListeningList;
    private boolean trialEnded;
    private boolean trialActive;
    /**
     * Remaining trial time in milliseconds; 360000 is 6 minutes, the value clearTrialState
     * restores.
     */
    private long trialRemainingMs = 360000L;
    /**
     * Tip text shown for the trial; clearTrialState sets it to "".
     */
    private String trialTip;
    /**
     * Receives the trial-end and countdown notifications.
     */
    private PlayerController2 callback;

    TrialPlaybackManager(PlayerController2 callback) {
        this.callback = callback;
    }

    void setTrialWatching(TrialWatchingData trial) {
        // A null trial is ignored and the previous trial data stays.
        if (trial == null) return;
        if (isLiveTrialType(trial)) {
            // Type 3 only records its end time and leaves trialWatching unchanged.
            trialEndTime = trial.solvevia_endtime;
            return;
        }
        this.trialWatching = trial;
    }

    private boolean isLiveTrialType(TrialWatchingData trial) {
        return trial != null && trial.solvevia_type == 3;
    }

    /**
     * Written only for type 3 trials and never read in this class.
     */
    private long trialEndTime;

    void onPlaybackProgress(long currentPosition) {
        // Nothing happens until startTrialWatching has set trialActive, or after endTrialWatching
        // has cleared it.
        if (trialWatching != null && isTrialActive()) {
            if (trialWatching.solvevia_type == 1) {
                // Ends 4 s early. With solvevia_endtime 60000 the trial ends once the position
                // passes 56000.
                if (currentPosition > trialWatching.solvevia_endtime - 4000) {
                    endTrialWatching();
                }
            } else if (trialWatching.solvevia_type == 4) {
                // Each call subtracts one second, whatever the position. From 12000, the second
                // call reaches 10000 and shows the countdown; the countdown repeats on each call
                // until the tenth call after that brings it to 0 and ends the trial.
                trialRemainingMs -= 1000L;
                if (trialRemainingMs <= 0L) {
                    endTrialWatching();
                } else if (trialRemainingMs <= 10000L) {
                    callback.showLiveTrialWatchingCountdown();
                }
            }
        }
    }

    public void reset() {
       // Drops trial data only; trialActive, trialEnded, the remaining time and the tip keep their
       // values.
       trialWatching = null;
       trialListeningList = null;
    }

    long getTryListenEndTime() {
        if (this.trialListeningList != null) {
            // Returns the end time of the first segment with type 0; with no such segment or no
            // list the result is 0.
            for (int i = 0; i < this.trialListeningList.size(); i++) {
                TrialListeningData item = this.trialListeningList.get(i);
                if (item.getTryListenType() == 0)
                    return item.mTryListenEndTime;
            }
        }
        return 0L;
    }

    long getTrialRemainingMs() {
        return this.trialRemainingMs;
    }

    public String getTrialTip() {
        return this.trialTip;
    }

    TrialWatchingData getTrialWatching() {
        return this.trialWatching;
    }

    boolean shouldSkipTrial(TrialWatchingData trial) {
        // Only types 1 and 4 go ahead. A null trial, type 3 and every other type are skipped.
        if (trial == null) return true;
        if (isLiveTrialType(trial)) return true;
        return trial.solvevia_type != 1 && trial.solvevia_type != 4;
    }

    boolean isTrialActive() {
        return trialActive;
    }

    public boolean isTrialEnded() {
        return this.trialEnded;
    }

    void startTrialWatching(TrialWatchingData trial) {
        // The trial must be non-null. The remaining time becomes end minus start, for example
        // 120000 for start 0 and end 120000. A zero or negative span keeps the previous remaining
        // time.
        this.trialActive = true;
        int initRemaining = (trial.solvevia_endtime - trial.solvevia_startime);
        if (initRemaining > 0) this.trialRemainingMs = initRemaining;
    }

    void endTrialWatching() {
        // The callback runs first, so it still sees trialActive true and trialEnded false;
        // trialEnded stays true until resetTrialEnded.
        this.callback.onTrialWatchingEnd();
        this.trialActive = false;
        this.trialEnded = true;
    }

    void clearTrialState() {
        // Leaves trialEnded and the trial data untouched.
        this.trialActive = false;
        this.trialTip = "";
        this.trialRemainingMs = 360000L;
    }

    void resetTrialEnded() {
        this.trialEnded = false;
    }

    public void setTrialRemainingMs(long trialRemainingMs) {
        this.trialRemainingMs = trialRemainingMs;
    }

    public void setTrialTip(String tip) {
        this.trialTip = tip;
    }

    public void parseTrialListening(String value) {
        try {
            // The list is replaced before parsing, so a JSONException from the array constructor
            // leaves it empty rather than null.
            this.trialListeningList = new ArrayList<>();
            JSONArray rootArray = new JSONArray(value);
            for (int i = 0; i < rootArray.length(); i++) {
                JSONObject arrayJsonObject = rootArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (arrayJsonObject != null) {
                    // A missing type reads as -1 and missing times as 0, so such an entry never
                    // matches type 0 in getTryListenEndTime.
                    int type = arrayJsonObject.optInt("type", -1);
                    int startTime = arrayJsonObject.optInt("start_time", 0);
                    int endTime = arrayJsonObject.optInt("end_time", 0);
                    TrialListeningData trialListening = new TrialListeningData(type, startTime, endTime);
                    if (this.trialListeningList != null) {
                        this.trialListeningList.add(trialListening);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
