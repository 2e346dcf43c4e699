package com.iqiyi.video.qyplayersdk.module.statistics.irsearch;

import android.content.Context;
import android.os.SystemClock;

import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPausedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnStoppedStatisticsEvent;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Audience measurement ("IR") of the plays: measures how long each video is really played
 * (playing time only, pauses left out) and reports it when the play ends. No measurement SDK is
 * part of the app, so the report goes to the debug log. Nothing is measured while the statistics
 * config turns the player's own statistics off.
 */
public class IRStatisticsContoller implements IStatisticsEventObserver, playback.duration.PlayerEventListener {

    private static final String TAG = "PLAY_SDK_IR";

    private QYPlayerStatisticsConfig mConfig;
    private long mPlayingSince = -1;
    private long mPlayedMillis;

    public IRStatisticsContoller(Context context) {
        // the context is not needed: the report goes to the debug log
    }

    public void updateConfig(QYPlayerStatisticsConfig config) {
        this.mConfig = config;
    }

    public void updateStatisticsConfig(QYPlayerStatisticsConfig config) {
        updateConfig(config);
    }

    private boolean enabled() {
        return mConfig == null || mConfig.isNeedUploadQiyi();
    }

    @Override
    public void notifyStatisticsEvent(IStatisticsEvent event) {
        if (event == null || !enabled()) {
            return;
        }
        onType(event.getStatisticsEventType(), BeginPlayVideoStatisticsEvent.TYPE, OnPlayingStatisticsEvent.TYPE,
                OnPausedStatisticsEvent.TYPE, OnStoppedStatisticsEvent.TYPE, EndPlayVideoStatisticsEvent.TYPE);
    }

    /** The same measurement over the play flow's events (playback.duration.StatisticsController's observers). */
    @Override
    public void onPlayerEvent(events.PlayerEvent event) {
        if (event == null || !enabled()) {
            return;
        }
        onType(event.getType(), events.BeginPlayEvent.TYPE, uf.PlayingEvent.TYPE, uf.PausedEvent.TYPE,
                uf.PlayStoppedEvent.TYPE, events.EndPlayEvent.TYPE);
    }

    private void onType(int type, int begin, int playing, int paused, int stopped, int end) {
        if (type == begin) {
            mPlayedMillis = 0;
            mPlayingSince = -1;
        } else if (type == playing) {
            if (mPlayingSince < 0) {
                mPlayingSince = SystemClock.elapsedRealtime();
            }
        } else if (type == paused) {
            stopClock();
        } else if (type == stopped || type == end) {
            stopClock();
            if (mPlayedMillis > 0) {
                DebugLog.i(TAG, "IR play report: played ", mPlayedMillis, " ms");
            }
            mPlayedMillis = 0;
        }
    }

    private void stopClock() {
        if (mPlayingSince >= 0) {
            mPlayedMillis += SystemClock.elapsedRealtime() - mPlayingSince;
            mPlayingSince = -1;
        }
    }
}
