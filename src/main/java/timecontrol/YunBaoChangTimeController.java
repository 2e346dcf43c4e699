/*
 * Counts watched play time in slices and reports each slice to a TimeControlListener.
 * mLastPosition marks how much play duration has already been reported, and each report sends the
 * difference from that mark. Progress callbacks drain a countdown by the refresh gap and report
 * once it reaches zero, while status changes report at once. The two end methods report a final
 * slice through onEndPlay and reset the mark to 0. reset must run before counting, since it loads
 * the countdown.
 */
package timecontrol;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;

import app.player.bridge.PlayerPolicyBridge;

import app.playerlog.PlayerLogger;

import playback.duration.PlayDurationRecorder;

import uf.AdProgressEvent;

public class YunBaoChangTimeController {

    private static final int configuredValue = PlayerPolicyBridge.getMQiyiAndroidTechIntValue("yunbaochang");
    /**
     * A configured value of 0 falls back to 15000. The value is read once, when the class
     * initializes.
     */
    private static final int defaultDuration = configuredValue == 0 ? 15 * 1000 : configuredValue;

    // the first progress callback is skipped
    private boolean isFirstCallbackProgress = true;
    private int mLastPosition = 0;
    private int mCountDownTime;
    /**
     * Starts at 0 and is only ever set to defaultDuration, by reset and after each progress
     * report.
     */
    private int remainingTime;
    private PlayDurationRecorder player;
    private String tag;
    private TimeControlListener listener;
    private QYPlayerConfig config;

    public YunBaoChangTimeController(PlayDurationRecorder player, TimeControlListener listener, QYPlayerConfig config, String tag) {
        this.player = player;
        this.listener = listener;
        this.config = config;
        this.tag = tag;
    }

    public void setConfig(QYPlayerConfig config) {
        this.config = config;
    }

    public void reset() {
        if (PlayerLogger.isDebugBuild()) PlayerLogger.debug("YunBaoChangTimeController(" + tag + ")", "onFetchVPlayDetailSuccess");
        // Before this runs both counters are 0, so the first counted progress callback would
        // report at once.
        mCountDownTime = remainingTime = defaultDuration;
        mLastPosition = 0;
        isFirstCallbackProgress = true;
    }

    public void onVideoEnd() {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        // Skips when the statistics config turns off VV upload, but a missing statistics config
        // does not block the report.
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }

        if (player == null) {
            return;
        }

        int position = player.getMoviePlayDuration();

        int duration = position - mLastPosition;
        // The mark returns to 0 before the duration check, so the next slice counts from the start
        // even after a non-positive result.
        mLastPosition = 0;

        if (duration <= 0) {
            PlayerLogger.debug("YunBaoChangTimeController("+ tag +")", "onVideoEndPlay duration = " + duration);
            return;
        }

        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoEndPlay mCountDownTime, duration = ",duration);

        if (listener != null) {
            listener.onEndPlay(false, duration, 0L, 0L, 0L, null);
        }
    }

    public void onVideoEndPlayV3(boolean isFinish, long vvAdSeq, int position, long allVvAdSeq,
                                 long mCurrentValue,long mEndValue) {

        // Takes the caller's position instead of the recorder's and skips the upload and recorder
        // checks. The slice goes out both as the duration and inside an AdProgressEvent tagged
        // with vvAdSeq.
        int duration = position - mLastPosition;
        mLastPosition = 0;

        if (duration <= 0) {
            PlayerLogger.debug("YunBaoChangTimeController("+ tag +")", "onVideoEndPlayV3 duration = " + duration);
            return;
        }

        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoEndPlayV3 mCountDownTime, duration = ",duration);

        AdProgressEvent playerEvent = new AdProgressEvent(vvAdSeq, duration, 0L, 0L, 0L);

        if (listener != null) {
            listener.onEndPlay(isFinish, duration, 0L, 0L, 0L, playerEvent);
        }
    }

    public void onVideoProgressChanged(long position, QYPlayerConfig config) {
        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoProgressChanged, position = ",position);

        if (player == null) {
            return;
        }

        // Reads the config passed in, not the stored field.
        QYPlayerControlConfig controlConfig = config.getControlConfig();

        if (controlConfig == null) {
            return;
        }

        if (isFirstCallbackProgress) {
            isFirstCallbackProgress = false;
            return;
        }

        // Example: with defaultDuration 15000 and a 1000 gap, the report comes on the sixteenth
        // callback after reset, since the first is skipped.
        mCountDownTime = mCountDownTime - controlConfig.getRefreshProgressGap();

        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoProgressChanged, progressGap = ",controlConfig.getRefreshProgressGap());

        // Reports on the callback that brings the countdown to zero or below.
        if (mCountDownTime > 0) {
            return;
        }

        int currentPosition = player.getMoviePlayDuration();

        int duration = currentPosition - mLastPosition;
        mLastPosition = currentPosition;

        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoProgressChanged mCountDownTime, duration = ",duration);

        // A position behind the mark is reported as 0 rather than skipped, so the countdown cycle
        // keeps running.
        if (duration < 0) {
            PlayerLogger.debug("YunBaoChangTimeController("+ tag +")", "onVideoProgressChanged duration = " + duration);
            duration = 0;
        }

        if (listener != null) {
            listener.onProgressCountDown(duration, 0L, 0L, 0L);
        }

        // Every report restarts the full interval.
        mCountDownTime = remainingTime = defaultDuration;
    }


    public void onVideoStatusChanged(String status) {
        QYPlayerStatisticsConfig statisticsConfig = config.getStatisticsConfig();
        if (statisticsConfig != null && !statisticsConfig.isNeedUploadVV()) {
            return;
        }

        if (player == null) {
            return;
        }

        int position = player.getMoviePlayDuration();
        int duration = position - mLastPosition;
        // Moves the mark even when the slice is non-positive, so the next report starts from here.
        mLastPosition = position;

        if (duration <= 0) {
            PlayerLogger.debug("YunBaoChangTimeController("+ tag +")", "onVideoStatusChanged duration = " + duration);
            return;
        }

        if (PlayerLogger.isDebugBuild())PlayerLogger.infoArgsLegacy("YunBaoChangTimeController("+ tag +")","onVideoStatusChanged mCountDownTime, duration = ",duration," source = ",status);

        if (listener != null) {
            listener.onProgressCountDown(duration, 0L, 0L, 0L);
        }

        // After a report, restores the countdown from remainingTime, so the next progress report
        // comes a full interval later.
        mCountDownTime = remainingTime;
    }
}
