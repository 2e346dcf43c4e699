/*
 * Turns periodic playback-progress callbacks into play-time deltas for a BeatTimeListener, so that
 * play time is reported in growing steps rather than on every callback. onMovieStart resets the
 * schedule and is the only place beatTimes is assigned. onVideoProgressChanged counts down
 * remainingGap and sends a tick of the play duration accumulated since lastReportedTime.
 * onVideoStatusChanged sends the same delta early and restarts the current beat. The two end-play
 * methods send whatever remains. Most entry points return early when a statistics config exists
 * and says VV upload is not needed.
 */
package playback.duration;

import app.playerlog.PlayerLogger;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import java.util.Arrays;
import java.util.List;

import player.event.CountDownEvent;

public class BeatTimeController {
    /**
     * Milliseconds between successive ticks, indexed 0 to 3 by beatIndex.
     */
    private List<Integer> beatTimes;
    /**
     * Length of the current beat in ms; remainingGap is refilled from it after each tick.
     */
    private int beatThreshold;
    /**
     * Play duration already reported; each report sends the recorder's duration minus this value,
     * so no time is counted twice.
     */
    private int lastReportedTime = 0;
    private PlayDurationRecorder playbackProgress;
    private BeatTimeListener beatListener;
    /**
     * Milliseconds left in the current beat. A tick fires only when the refresh gap lands exactly
     * on zero: a 1000 ms gap on a 5000 ms beat fires on the fifth progress callback.
     */
    private int remainingGap;
    /**
     * Position in beatTimes; it advances after each periodic tick and never passes 3.
     */
    private int beatIndex = 0;
    private QYPlayerConfig config;
    private String tag;

    /**
     * The constructor does not set up the beat schedule; onMovieStart must run before ticks can be
     * scheduled.
     */
    public BeatTimeController(PlayDurationRecorder playbackProgress, BeatTimeListener beatListener,
                              QYPlayerConfig config, String tag) {
        this.playbackProgress = playbackProgress;
        this.beatListener = beatListener;
        this.config = config;
        this.tag = tag;
    }

    public void setConfig(QYPlayerConfig config) {
        this.config = config;
    }

    public void onMovieStart() {
        if (PlayerLogger.isDebug()) {
            PlayerLogger.debug("BeatTimeController(" + tag + ")", "onMovieStart");
        }
        // A null statistics config does not block; only an explicit "no VV upload" stops the
        // reset.
        QYPlayerStatisticsConfig qyPlayerStatisticsConfig = config.getStatisticsConfig();
        if (qyPlayerStatisticsConfig != null && !qyPlayerStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        // Reset all counters so a new movie starts its schedule and its reported-time baseline
        // from zero.
        beatIndex = 0;
        beatThreshold = 0;
        lastReportedTime = 0;
        // 计时间隔依次为 5s、15s、60s, 之后固定为 120s
        beatTimes = Arrays.asList(5 * 1000, 15 * 1000, 60 * 1000, 120 * 1000);
        // Start on the first beat, so remainingGap becomes 5000.
        beatThreshold = beatTimes.get(beatIndex);
        remainingGap = beatThreshold;
    }

    /**
     * Sends the time played since the last report, then clears lastReportedTime for the next
     * movie. Example: a duration of 37000 with 35000 already reported notifies 2000. The beat
     * counters are left alone.
     */
    public void onVideoEndPlay() {
        QYPlayerStatisticsConfig qyPlayerStatisticsConfig = config.getStatisticsConfig();
        if (qyPlayerStatisticsConfig != null && !qyPlayerStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (playbackProgress != null) {
            int duration = playbackProgress.getMoviePlayDuration();
            int countDownTime = duration - lastReportedTime;
            lastReportedTime = 0;
            if (countDownTime > 0) {
                if (PlayerLogger.isDebug()) {
                    PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoEndPlay mCountDownTime, duration = ", countDownTime);
                }
                if (beatListener != null) {
                    beatListener.notifyEndPlay(false, countDownTime, null);
                }
            }
        }
    }

    /**
     * Unlike onVideoEndPlay, this uses the caller's played duration, skips the VV-upload check,
     * attaches a CountDownEvent carrying the caller's statistics, and leaves lastReportedTime
     * unchanged. Example: 12000 played with 10000 reported sends 2000.
     */
    public void onVideoEndPlayV3(boolean movieStart, PlayerInfo playerInfo, long movieDuration, long currentPlayPosition,
                                 int currentPlayedVideoDuration, QYPlayerStatisticsConfig
                                         curPlayerStatisticsConfig, boolean harmfulDevice, long currentPlayPosition2x, boolean
                                         playAd, String utm, boolean isDLAN, long vvId) {
        int countDownTime = currentPlayedVideoDuration - lastReportedTime;
        if (countDownTime > 0) {
            if (PlayerLogger.isDebug()) {
                PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoEndPlayV3 mCountDownTime, duration = ", countDownTime);
            }
            CountDownEvent countDownEvent = new CountDownEvent(playerInfo, movieDuration,
                    currentPlayPosition, countDownTime, curPlayerStatisticsConfig, harmfulDevice,
                    currentPlayPosition2x, playAd, utm, isDLAN, vvId);
            if (beatListener != null) {
                beatListener.notifyEndPlay(movieStart, countDownTime, countDownEvent);
            }
        }
    }

    /**
     * The config passed in, not the stored field, decides both the VV check and the refresh gap.
     */
    public void onVideoProgressChanged(long time, QYPlayerConfig config) {
        QYPlayerStatisticsConfig qyPlayerStatisticsConfig = config.getStatisticsConfig();
        if (qyPlayerStatisticsConfig != null && !qyPlayerStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (PlayerLogger.isDebug()) {
            PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged, position = ", time);
        }
        if (this.playbackProgress == null) {
            return;
        }
        QYPlayerControlConfig cfg = config.getControlConfig();
        if (cfg == null) {
            return;
        }
        // Each progress callback stands for one refresh gap of playback.
        remainingGap -= cfg.getRefreshProgressGap();
        if (PlayerLogger.isDebug()) {
            PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged, progressGap = ", cfg.getRefreshProgressGap());
        }
        // Report the delta and move the baseline to the current duration, so the next tick sends
        // only newer time.
        if (remainingGap == 0) {
            int duration = playbackProgress.getMoviePlayDuration();
            int countDownTime = duration - lastReportedTime;
            lastReportedTime = duration;
            if (PlayerLogger.isDebug()) {
                PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoProgressChanged mCountDownTime, duration = ", countDownTime);
            }
            // The delta is negative when the recorder's duration is below the last reported value;
            // a zero tick is sent instead.
            if (countDownTime < 0) {
                countDownTime = 0;
            }
            if (beatListener != null) {
                beatListener.notifyCountdownTick(countDownTime);
            }
            // The index walks 0→1→2→3, giving beats of 15 s, 60 s and then 120 s. Once the beat is
            // 120 s it stays there. Ticks therefore fall at 5, 20, 80, 200 and 320 s of counted
            // progress.
            if (beatThreshold != 120 * 1000 && (beatIndex < 3)) {
                beatIndex += 1;
                beatThreshold = beatTimes.get(beatIndex);
            } else {
                beatThreshold = 120 * 1000;
            }
            remainingGap = beatThreshold;
        }
    }

    public void onVideoStatusChanged(String source) {
        QYPlayerStatisticsConfig qyPlayerStatisticsConfig = config.getStatisticsConfig();
        if (qyPlayerStatisticsConfig != null && !qyPlayerStatisticsConfig.isNeedUploadVV()) {
            return;
        }
        if (this.playbackProgress == null) {
            return;
        }
        // The baseline moves even when the delta turns out to be zero or negative, so such time is
        // dropped rather than carried over.
        int duration = playbackProgress.getMoviePlayDuration();
        int countDownTime = duration - lastReportedTime;
        lastReportedTime = duration;

        if (countDownTime <= 0) {
            return;
        }

        if (PlayerLogger.isDebug()) {
            PlayerLogger.logArgs("BeatTimeController(" + tag + ")", "onVideoStatusChanged mCountDownTime, duration = ", countDownTime
                    , " source = ", source);
        }
        // After the tick, the current beat restarts at its full length, so the next periodic tick
        // comes one whole beat later. The index does not advance here.
        if (beatListener != null) {
            beatListener.notifyCountdownTick(countDownTime);
        }
        // reset gap
        remainingGap = beatThreshold;
    }
}
