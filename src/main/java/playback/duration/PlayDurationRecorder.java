/*
 * Accumulates playback time in milliseconds for each feature, such as the film, the ads, audio
 * kinds, rate states and quality types, under small int keys. It also runs a repeating five-second
 * play-time report. The event handlers for ad state, pause, play, stop, toggles and setting
 * changes open and close intervals through beginRecord and endRecord. beginTimes holds the start
 * of each open interval, and durationTotals holds the sum of the intervals already closed. Getters
 * add any open interval to the closed total without closing it, and one shared lock object guards
 * both sparse arrays. The report loop is a single RecordProgressTask that reposts itself through
 * the player handler until stopRecordProgressTask sets the paused flag.
 */
package playback.duration;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.listener.IPlayRecordTimeListener;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.AudioTrackUtils;
import com.iqiyi.video.qyplayersdk.util.FeatureGuard;

import java.lang.ref.WeakReference;

import app.player.bridge.CommonParameterHelper;
import app.playerlog.PlayerLogger;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import player.model.RenderConfig;

/*
 * 播放时长统计
 */
public class PlayDurationRecorder {

    // 记录定长更新的定时任务
    public static class RecordProgressTask implements Runnable {

        /**
         * Held weakly, so a queued run does not keep the recorder reachable. Once the recorder is
         * collected, get returns null, nothing reposts the task, and the loop ends there.
         */
        private WeakReference<PlayDurationRecorder> owner;

        public RecordProgressTask(PlayDurationRecorder owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            PlayDurationRecorder playDurationRecorder = this.owner.get();
            if (playDurationRecorder != null) {
                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, "; updateRecordProgress task status ", playDurationRecorder.progressTaskPaused, " ", this);
                }

                // A set flag means stopRecordProgressTask ran, so this run neither reports nor
                // reposts, which is how the loop ends. Otherwise it reports five seconds and
                // queues the next run through startRecordProgressTask. That method rechecks
                // isRecordEnabled, so turning recording off also ends the loop.
                if (!playDurationRecorder.progressTaskPaused) {
                    playDurationRecorder.reportPlayTimeFiveSeconds();

                    // 循环
                    playDurationRecorder.startRecordProgressTask(RECORD_PROGRESS_DELAY_MS);
                }
            }
        }
    }

    private static final String TAG = "{PlayDurationRecord}";

    // 定长上报，相隔毫秒数
    private static final int RECORD_PROGRESS_DELAY_MS = 5000;

    // 记录开始的时间戳
    private SparseArray<Long> beginTimes = new SparseArray<>(KEY_AMOUNT);

    // 记录总的时间（毫秒）
    private SparseIntArray durationTotals = new SparseIntArray(KEY_AMOUNT);

    // 锁
    private Object[] locks = new Object[KEY_AMOUNT];

    // 记录开始播放次数
    private int playCount;

    // AI 超清开关状态
    private boolean zoomAiEnabled = false;
    // 自动码率开关状态
    private volatile boolean autoRateEnabled = false;

    // 记录定长更新的定时任务
    private RecordProgressTask progressTask;
    // 为 true 时定长更新任务停止循环
    private volatile boolean progressTaskPaused = false;

    /**
     * Source of live player state: bit rate, seeking, audio track, render config, player and
     * statistics configs, handler and listener. The begin helpers without arguments read it at
     * call time. The variants that take rate, render, track and config arguments use those
     * arguments instead.
     */
    private PlayerContext playerContext;

    // 缓存下参数配置，避免重复获取
    private QYPlayerStatisticsConfig statisticsConfig;

    // 用于投递定长统计任务
    private PlayerHandler handler;

    // 缓存下，避免重复获取
    private IPlayRecordTimeListener playTimeListener;

    /**
     * One RecordProgressTask is made for the recorder's whole life, so every post and every stop
     * targets the same runnable instance. The lock array has KEY_AMOUNT slots, so valid keys are 0
     * to 33.
     */
    public PlayDurationRecorder(PlayerContext playerContext) {
        this.playerContext = playerContext;
        progressTask = new RecordProgressTask(this);

        // 初始化锁
        Object sharedLock = new Object();
        for (int i = 0, length = locks.length; i < length; i++) {
            // Every lock slot is filled before any begin, end or getDuration call, because
            // synchronizing on a null slot throws. All keys share one lock, since the sparse
            // arrays behind them are not thread-safe.
            locks[i] = sharedLock;
        }

    }

    /**
     * 当前码率的状态与类型统计
     */
    private void beginRateRecords(String reason) {
        // Reads the current bit rate and seeking flag from the context. It opens the matching
        // rate-state key, then every quality-type key whose test passes. No bit-rate info or no
        // current rate opens nothing.
        BitRateInfo bitRateInfo = playerContext.getBitRateInfo();
        boolean isSeeking = playerContext.isSeeking();
        if (bitRateInfo != null) {
            PlayerRate currentRate = bitRateInfo.getCurrentBitRate();
            if (currentRate != null) {
                beginRateStateRecords(reason, currentRate, isSeeking);
                // Dolby Vision is chosen here by HDR type 1, whereas beginRateTypeRecords asks
                // PlayerRateUtils. The tests below are independent ifs, so one rate can open
                // several type keys at once.
                if (currentRate.getHdrType() == 1) {
                    beginRecord(KEY_DOLBY_VISION, reason);
                }
                if (PlayerRateUtils.isHDRMaxBasicRate(currentRate)) {
                    beginRecord(KEY_HDR, reason);
                }
                if (PlayerRateUtils.isZqyhBasicRate(currentRate)) {
                    beginRecord(KEY_ZQYH, reason);
                }
                if (PlayerRateUtils.isLocalZqyhBasicRate(currentRate)) {
                    beginRecord(KEY_LOCAL_ZQYH, reason);
                }
                if (PlayerRateUtils.isZqyhHighFpsRate(currentRate)) {
                    beginRecord(KEY_ZQYH_HIGH_FPS, reason);
                }
                if (PlayerRateUtils.is4K50fpsRate(currentRate)) {
                    beginRecord(KEY_4K_50FPS, reason);
                }
                if (PlayerRateUtils.isNormal4KRate(currentRate)) {
                    beginRecord(KEY_NORMAL_4K, reason);
                }
            }
        }
    }

    /**
     * 当前真实码率的统计
     */
    private void beginCurrentRateRecords(String reason) {
        // Same selection as beginRateStateRecords, but fed from the context. It runs after a rate
        // or setting change, once endRateStateRecords has closed the old state keys.
        BitRateInfo bitRateInfo = playerContext.getBitRateInfo();
        boolean isSeeking = playerContext.isSeeking();
        if (bitRateInfo != null) {
            PlayerRate info = bitRateInfo.getCurrentBitRate();
            if (info != null) {
                int rate = info.getRate();
                int frameRate = info.getFrameRate();
                // This chain opens at most one key, in priority order: auto rate while seeking,
                // then zoom AI, then 120, 90 or 60 fps at rate 512, then rate 16.
                if (autoRateEnabled && isSeeking) { // 自动码流且在seek中
                    beginRecord(KEY_AUTO_RATE_SEEK, reason);
                } else if (zoomAiEnabled) { // ZOOM AI 超清
                    beginRecord(KEY_ZOOM_AI, reason);
                } else if (rate == 512 && frameRate == 120) { // 120帧
                    beginRecord(KEY_120FPS, reason);
                } else if (rate == 512 && frameRate == 90) { // 90帧
                    beginRecord(KEY_90FPS, reason);
                } else if (rate == 512 && frameRate == 60) { // 60帧
                    beginRecord(KEY_60FPS, reason);
                } else if (rate == 16) { // 4K
                    beginRecord(KEY_4K, reason);
                }

                // The manual keys depend only on auto rate being off, not on which key the chain
                // above chose. With auto rate on, rate 512 opens no manual key.
                if (!autoRateEnabled) {
                    if (rate == 512) { // 手动切换超清
                        beginRecord(KEY_MANUAL_HD, reason);
                    } else if (rate == 8) { // 手动切换1080P+
                        beginRecord(KEY_MANUAL_1080P_PLUS, reason);
                    }
                }
            }
        }
    }

    /**
     * 码率状态的统计
     */
    private void beginRateStateRecords(String reason, PlayerRate info, boolean isSeeking) {
        // A null rate opens nothing, and the seeking flag comes from the caller.
        if (info != null) {
            int rate = info.getRate();
            int frameRate = info.getFrameRate();
            // Example: rate 512 at frame rate 60, with auto rate and zoom AI both off, opens
            // KEY_60FPS here and KEY_MANUAL_HD below. With auto rate on while seeking, only
            // KEY_AUTO_RATE_SEEK opens.
            if (autoRateEnabled && isSeeking) { // 自动码流且在seek中
                beginRecord(KEY_AUTO_RATE_SEEK, reason);
            } else if (zoomAiEnabled) { // ZOOM AI 超清
                beginRecord(KEY_ZOOM_AI, reason);
            } else if (rate == 512 && frameRate == 120) { // 120帧
                beginRecord(KEY_120FPS, reason);
            } else if (rate == 512 && frameRate == 90) { // 90帧
                beginRecord(KEY_90FPS, reason);
            } else if (rate == 512 && frameRate == 60) { // 60帧
                beginRecord(KEY_60FPS, reason);
            } else if (rate == 16) { // 4K
                beginRecord(KEY_4K, reason);
            }

            // Rate 512 and rate 8 exclude each other, so at most one manual key opens per call.
            if (!autoRateEnabled) {
                if (rate == 512) { // 手动切换超清
                    beginRecord(KEY_MANUAL_HD, reason);
                } else if (rate == 8) { // 手动切换1080P+
                    beginRecord(KEY_MANUAL_1080P_PLUS, reason);
                }
            }
        }
    }

    /**
     * 码率类型（高画质）的统计
     */
    private void beginRateTypeRecords(String reason, PlayerRate rateInfo) {
        // Each test is separate, so a rate that passes several PlayerRateUtils checks opens all
        // their keys. beginMoviePlayingRecords uses this with a rate passed in, not one read from
        // the context.
        if (rateInfo != null) {
            if (PlayerRateUtils.isDolbyVisionRate(rateInfo)) {
                beginRecord(KEY_DOLBY_VISION, reason);
            }
            if (PlayerRateUtils.isHDRMaxBasicRate(rateInfo)) {
                beginRecord(KEY_HDR, reason);
            }
            if (PlayerRateUtils.isZqyhBasicRate(rateInfo)) {
                beginRecord(KEY_ZQYH, reason);
            }
            if (PlayerRateUtils.isLocalZqyhBasicRate(rateInfo)) {
                beginRecord(KEY_LOCAL_ZQYH, reason);
            }
            if (PlayerRateUtils.isZqyhHighFpsRate(rateInfo)) {
                beginRecord(KEY_ZQYH_HIGH_FPS, reason);
            }
            //4k 50fps
            if (PlayerRateUtils.is4K50fpsRate(rateInfo)) {
                beginRecord(KEY_4K_50FPS, reason);
            }
            // 普通4k
            if (PlayerRateUtils.isNormal4KRate(rateInfo)) {
                beginRecord(KEY_NORMAL_4K, reason);
            }
        }
    }

    /**
     * A type 1 track opens KEY_DOLBY_AUDIO. Inside that branch, sound channel 4 also opens
     * KEY_DOLBY_ATMOS, so Atmos is never opened here for a track of another type.
     */
    private void beginDolbyAudioRecords(String reason) {
        AudioTrack audioTrack = playerContext.getCurrentAudioTrack();
        if (audioTrack != null) {
            if (audioTrack.getType() == 1) { // 杜比音轨
                beginRecord(KEY_DOLBY_AUDIO, reason);
                if (audioTrack.getSoundChannel() == 4) {
                    beginRecord(KEY_DOLBY_ATMOS, reason);
                }
            }
        }
    }

    /**
     * The else-if chain opens at most one audio-kind key: type 1 (plus Atmos on channel 4), then
     * type 6 for Audio Vivid, then the IQHimero or Yueyin 5.1 checks, then type 4 for hi-res. For
     * example, a type 6 track opens only KEY_AUDIO_VIVID, whatever the later checks would say.
     */
    private void beginAudioTrackRecords(String reason, AudioTrack audioTrack, boolean isPlayBackground) {
        if (audioTrack != null) {
            if (audioTrack.getType() == 1) {
                beginRecord(KEY_DOLBY_AUDIO, reason);
                if (audioTrack.getSoundChannel() == 4) {
                    beginRecord(KEY_DOLBY_ATMOS, reason);
                }
            } else if (audioTrack.getType() == 6) {
                beginRecord(KEY_AUDIO_VIVID, reason);
            } else if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack)
                    || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
                beginRecord(KEY_IQHIMERO_AUDIO, reason);
                if (AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
                    beginRecord(KEY_YUEYIN_51, reason);
                }
            } else if (audioTrack.getType() == 4) {
                beginRecord(KEY_HIRES_AUDIO, reason);
            }
            // The background key depends only on the flag. A null track still skips it, because
            // the whole block is guarded by the null test.
            if (isPlayBackground) {
                beginRecord(KEY_PLAY_BACKGROUND, reason);
            }
        }
    }

    /**
     * 处理前中后贴广告的不同耗时统计
     */
    public void handleAdState(PriveMexState mAdState) {
        // Ad types have their own numbering here: 0 is pre-roll, 2 is mid-roll and 4 is post-roll,
        // and other types are ignored. This differs from the video types 1 to 4 that onPaused,
        // onPlaying and onStopped read.
        if (mAdState == null) {
            return;
        }

        int type = mAdState.getAdType();
        if (type == 0) { // 前贴广告

            handlePreRollAd(mAdState);

        } else if (type == 2) { // 中贴广告

            handleMidRollAd(mAdState);

        } else if (type == 4) { // 后贴广告

            handlePostRollAd(mAdState);
        }
    }

    /**
     * Ad state 1 moves the clock from the film to the post-roll: every movie-side key listed is
     * closed before KEY_POST_ROLL_AD opens. Unlike the mid-roll path, this also closes
     * KEY_PLAY_BACKGROUND. State 0 closes only the post-roll and does not reopen any movie key.
     */
    private void handlePostRollAd(PriveMexState mAdState) {
        int state = mAdState.getAdState();
        if (state == 1) { // 广告开始

            // 结束耗时统计视频
            endRecord(KEY_VIDEO_DURATION, "postRollAdBegin");

            // 结束耗时统计VR视频
            endVrRecord("postRollAdBegin");

            // 结束耗时统计全景声杜比音频
            endDolbyAudioRecords("postRollAdBegin");

            endVolumeUpRecord("postRollAdBegin");

            // 结束耗时统计hires无损音频
            endHiresAudioRecord("postRollAdBegin");

            // 结束耗时统计播放后台
            endPlayBackgroundRecord("postRollAdBegin");

            // 结束耗时统计码率状态
            endRateStateRecords("postRollAdBegin");

            // 结束耗时统计码率类型（高画质）
            endRateRecords("postRollAdBegin");

            // 开始统计后贴广告耗时
            beginRecord(KEY_POST_ROLL_AD, "postRollAdBegin");

        } else if (state == 0) { // 广告结束

            // 结束统计后贴广告耗时
            endRecord(KEY_POST_ROLL_AD, "postRollAdBegin");
        }
    }

    /**
     * Pre-roll toggles only its own key. No film or feature key is opened or closed here.
     */
    private void handlePreRollAd(PriveMexState mAdState) {
        int state = mAdState.getAdState();
        if (state == 1) {

            // 前贴广告开始
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdBegin");

        } else if (state == 0) {

            // 前贴广告结束
            endRecord(KEY_PRE_ROLL_AD, "preRollAdEnd");
        }
    }

    /**
     * State 1 stops the film's accounting and opens the mid-roll key. State 0 closes the mid-roll
     * key and reopens the film keys. Audio Vivid, IQHimero, audio mode, background and backstage
     * keys are neither closed nor reopened on either state.
     */
    private void handleMidRollAd(PriveMexState mAdState) {
        int state = mAdState.getAdState();
        if (state == 1) {

            // 中贴广告
            endRecord(KEY_VIDEO_DURATION, "midRollAdBegin");
            endVrRecord("midRollAdBegin");
            endDolbyAudioRecords("midRollAdBegin");
            endVolumeUpRecord("midRollAdBegin");
            endHiresAudioRecord("midRollAdBegin");
            endRateStateRecords("midRollAdBegin");
            endRateRecords("midRollAdBegin");

            // 开始统计中贴广告
            beginRecord(KEY_MID_ROLL_AD, "midRollAdBegin");

        } else if (state == 0) {

            // 结束统计中贴广告
            endRecord(KEY_MID_ROLL_AD, "midRollAdEnd");

            // 开始统计视频时长
            beginRecord(KEY_VIDEO_DURATION, "midRollAdEnd");
            // These begins read the context's current render effect, track and rate. A change made
            // during the ad is therefore reflected in the keys reopened after it.
            beginVrRecords("midRollAdEnd");
            beginDolbyAudioRecords("midRollAdEnd");
            beginVolumeUpRecord("midRollAdEnd");
            beginHiresAudioRecord("midRollAdEnd");
            beginRateRecords("midRollAdEnd");
        }

    }

    /**
     * 码率状态结束统计
     */
    public void endRateStateRecords(String reason) {
        // Closes all eight rate-state keys. endRecord leaves a key that is not open untouched, so
        // this can run whichever state key was opened before.
        endRecord(KEY_ZOOM_AI, reason);
        endRecord(KEY_AUTO_RATE_SEEK, reason);
        endRecord(KEY_120FPS, reason);
        endRecord(KEY_90FPS, reason);
        endRecord(KEY_60FPS, reason);
        endRecord(KEY_MANUAL_HD, reason);
        endRecord(KEY_4K, reason);
        endRecord(KEY_MANUAL_1080P_PLUS, reason);
    }

    /**
     * Closes the seven quality-type keys that beginRateRecords and beginRateTypeRecords can open.
     */
    private void endRateRecords(String reason) {
        // 结束耗时统计杜比视界
        endRecord(KEY_DOLBY_VISION, reason);

        // 结束耗时统计HDR
        endRecord(KEY_HDR, reason);

        // 结束耗时统计自适应码率
        endRecord(KEY_ZQYH, reason);

        // 结束耗时统计本地自适应码率
        endRecord(KEY_LOCAL_ZQYH, reason);

        // 结束耗时统计自适应码率高帧率
        endRecord(KEY_ZQYH_HIGH_FPS, reason);
        // 结束耗时统计4K50fps
        endRecord(KEY_4K_50FPS, reason);
        // 结束耗时统计普通4K
        endRecord(KEY_NORMAL_4K, reason);
    }

    /**
     * Closes Atmos together with Dolby audio, including an Atmos interval opened on its own by
     * onDolbyAtmosToggle.
     */
    private void endDolbyAudioRecords(String reason) {
        endRecord(KEY_DOLBY_AUDIO, reason);
        endRecord(KEY_DOLBY_ATMOS, reason);
    }

    /**
     * Render effects 2 and 4 open KEY_VR. The render config is dereferenced without a null check,
     * so the context must supply one.
     */
    private void beginVrRecords(String reason) {
        int effect = playerContext.getRenderConfig().getRenderEffect();
        if (effect == 2 || effect == 4) { // VR
            beginRecord(KEY_VR, reason);
        }
    }

    /**
     * Same test as beginVrRecords, applied to a config passed in. A null config opens nothing.
     */
    private void beginVrRecordsFromInfo(String reason, RenderConfig info) {
        if (info != null) {
            int effect = info.getRenderEffect();
            if (effect == 2 || effect == 4) { // VR
                beginRecord(KEY_VR, reason);
            }
        }
    }

    private void endVrRecord(String reason) {
        endRecord(KEY_VR, reason);
    }

    /**
     * 音量放大耗时
     */
    private void beginVolumeUpRecord(String reason) {
        // Opens only while CommonParameterHelper reports volume increase as on. onVolumeUpToggle
        // handles changes made during playback.
        if (CommonParameterHelper.isVolumeIncreaseOpen()) {
            beginRecord(KEY_VOLUME_UP, reason);
        }
    }

    private void endVolumeUpRecord(String reason) {
        endRecord(KEY_VOLUME_UP, reason);
    }

    /**
     * 播放后台耗时
     */
    private void beginBackstageRecord(String reason) {
        // Opens KEY_BACKSTAGE when either backstage flag in the control config is set or the
        // context is in audio mode. A null player config opens nothing. Surface destroy and every
        // onPlaying call this, while onSurfaceCreated, onPaused and onStopped close the key.
        if (playerContext.getPlayerConfig() != null) {
            if (playerContext.getPlayerConfig().getControlConfig().isBackstagePlay()
                    || playerContext.getPlayerConfig().getControlConfig().isBackstagePlay4Unlive()
                    || playerContext.isAudioMode()) {
                beginRecord(KEY_BACKSTAGE, reason);
            }
        }
    }

    /**
     * Variant driven by passed values. Audio mode is taken from AudioTrackUtils.parseAudioMode on
     * the track, with 1 counting as audio mode, instead of asking the context.
     */
    private void beginBackstageRecordWithConfig(String reason, QYPlayerControlConfig configInfo, AudioTrack audioTrack) {
        if (configInfo != null) {
            if (configInfo.isBackstagePlay() || configInfo.isBackstagePlay4Unlive()
                    || AudioTrackUtils.parseAudioMode(audioTrack) == 1) {
                beginRecord(KEY_BACKSTAGE, reason);
            }
        }
    }

    private void endBackstageRecord(String reason) {
        endRecord(KEY_BACKSTAGE, reason);
    }

    /**
     * A type 4 track from the context opens KEY_HIRES_AUDIO. A null track opens nothing.
     */
    private void beginHiresAudioRecord(String reason) {
        AudioTrack audioTrack = playerContext.getCurrentAudioTrack();
        if (audioTrack != null) {
            if (audioTrack.getType() == 4) { // hires音轨
                beginRecord(KEY_HIRES_AUDIO, reason);
            }
        }
    }

    private void endHiresAudioRecord(String reason) {
        endRecord(KEY_HIRES_AUDIO, reason);
    }

    /**
     * Type 6 opens Audio Vivid and returns early, so a Vivid track never also opens the IQHimero
     * keys here. Otherwise the track, null included, goes to the AudioTrackUtils checks.
     */
    private void beginAudioVividRecords(String reason) {
        AudioTrack audioTrack = playerContext.getCurrentAudioTrack();
        if (audioTrack != null && audioTrack.getType() == 6) {
            beginRecord(KEY_AUDIO_VIVID, reason);
            return;
        }
        if (AudioTrackUtils.isPlayIQHimeroAudio(audioTrack)
                || AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
            beginRecord(KEY_IQHIMERO_AUDIO, reason);
            if (AudioTrackUtils.isYueyin51AudioTrack(audioTrack)) {
                beginRecord(KEY_YUEYIN_51, reason);
            }
        }
    }

    /**
     * Closes IQHimero, the 5.1 surround key and Audio Vivid together. Movie pause and movie stop
     * call it; the ad handlers do not.
     */
    private void endIQHimeroRecords(String reason) {
        endRecord(KEY_IQHIMERO_AUDIO, reason);
        endRecord(KEY_YUEYIN_51, reason);
        endRecord(KEY_AUDIO_VIVID, reason);
    }

    /*
    * 后台播放耗时
    */
    private void beginPlayBackgroundRecord(String reason) {
        // Opens KEY_PLAY_BACKGROUND only while the context reports an ad playing.
        if (playerContext.isAdPlaying()) {
            beginRecord(KEY_PLAY_BACKGROUND, reason);
        }
    }

    private void endPlayBackgroundRecord(String reason) {
        endRecord(KEY_PLAY_BACKGROUND, reason);
    }

    /*
    * 电影开始播放统计
    */
    public void onMovieStart() {
        // 开始统计视频耗时
        beginRecord(KEY_VIDEO_DURATION, "movieStart");
        // KEY_VIDEO_DURATION opens first, then each feature key whose condition holds at this
        // moment. beginRecord ignores a key that is already open, so calling this again during
        // playback keeps the original start times.
        beginVrRecords("movieStart");
        beginDolbyAudioRecords("movieStart");
        beginVolumeUpRecord("movieStart");
        beginAudioVividRecords("movieStart");
        beginHiresAudioRecord("movieStart");
        beginPlayBackgroundRecord("movieStart");
        beginAudioModeRecord("movieStart");
        // Opens both the rate-state and the quality-type keys from the context's current rate. The
        // five-second loop below starts only if recording is enabled.
        beginRateRecords("movieStart");
        beginBackstageRecord("movieStart");

        // 开始统计定长
        if (isRecordEnabled()) {
            startRecordProgressTask(RECORD_PROGRESS_DELAY_MS);
        }
    }

    /**
     * Same start, but from values the caller hands in instead of context reads. The passed
     * statistics config decides whether the loop starts, and startRecordProgressTask then also
     * applies isRecordEnabled.
     */
    public void onMovieStartWithConfigs(PlayerRate bitRateInfo, boolean isSeeking, RenderConfig info,
            AudioTrack audioTrack, boolean isPlayBackground, QYPlayerStatisticsConfig statisticsConfig,
            QYPlayerControlConfig configInfo) {
        // 开始统计视频耗时
        beginMoviePlayingRecords(bitRateInfo, isSeeking, info, audioTrack, isPlayBackground, statisticsConfig);
        beginBackstageRecordWithConfig("movieStart", configInfo, audioTrack);
        beginAudioModeRecordForTrack("movieStart", audioTrack);
    }

    /*
     * 暂停
     */
    public void onPaused(Pause pause) {
        if (DebugLog.isDebug()) {
            PlayerLogger.debug(TAG, "recordOnPaused, " + pause);
        }

        // Only video type 3, the film, closes the movie and feature keys and stops the loop. Types
        // 1, 2 and 4 close only their own ad key. KEY_BACKSTAGE is closed after the branch for
        // every type, unknown ones included.
        int type = pause.getVideoType();
        if (type == 1) {

            // 暂停前贴广告
            endRecord(KEY_PRE_ROLL_AD, "preRollAdPause");

        } else if (type == 3) {

            // 结束已经开始的统计视频耗时
            endRecord(KEY_VIDEO_DURATION, "moviePause");
            endVrRecord("moviePause");
            endDolbyAudioRecords("moviePause");
            endVolumeUpRecord("moviePause");
            endIQHimeroRecords("moviePause");
            endHiresAudioRecord("moviePause");
            endPlayBackgroundRecord("moviePause");
            endAudioModeRecord("moviePause");
            endRateStateRecords("moviePause");
            endRateRecords("moviePause");

            // 停止统计定长
            if (isRecordEnabled()) {
                // Stopping also notifies the play-time listener, provided an earlier five-second
                // report has cached it.
                stopRecordProgressTask();
            }

        } else if (type == 2) {

            // 暂停中贴广告
            endRecord(KEY_MID_ROLL_AD, "midRollAdPause");

        } else if (type == 4) {

            // 暂停后贴广告
            endRecord(KEY_POST_ROLL_AD, "postRollAdPause");
        }
        endBackstageRecord("onPause");
    }

    /*
    * 播放中
    */
    public void onPlaying(Playing playing) {
        // Film playback reopens the feature keys from the current context. Audio mode is not
        // reopened here; onMovieStart or the audio-mode handlers open it.
        int type = playing.getVideoType();
        if (type == 1) {

            // 前贴广告开始播放
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");

        } else if (type == 3) {

            beginRecord(KEY_VIDEO_DURATION, "moviePlaying");
            beginVrRecords("moviePlaying");
            beginDolbyAudioRecords("moviePlaying");
            beginVolumeUpRecord("moviePlaying");
            beginAudioVividRecords("moviePlaying");
            beginHiresAudioRecord("moviePlaying");
            beginPlayBackgroundRecord("moviePlaying");
            beginRateRecords("moviePlaying");

            // 开始统计定长
            if (isRecordEnabled()) {
                startRecordProgressTask(RECORD_PROGRESS_DELAY_MS);
            }

        } else if (type == 2) {

            // 中贴广告开始播放
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");

        } else if (type == 4) {

            // 后贴广告开始播放
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }
        // Runs for every video type, ads included. Backstage time therefore resumes whenever any
        // content plays while the config or audio mode calls for it.
        beginBackstageRecord("onPlaying");
    }

    public void onPlayingWithRate(Playing playing, PlayerRate bitRateInfo, boolean isSeeking, RenderConfig info,
            AudioTrack audioTrack, boolean isPlayBackground, QYPlayerStatisticsConfig statisticsConfig,
            QYPlayerControlConfig configInfo) {
        // Same dispatch as onPlaying. The film branch and the backstage check use the caller's
        // rate, seeking flag, render config, track and configs.
        int type = playing.getVideoType();
        if (type == 1) {

            // 前贴广告开始播放
            beginRecord(KEY_PRE_ROLL_AD, "preRollAdPlaying");

        } else if (type == 3) {

            beginMoviePlayingRecords(bitRateInfo, isSeeking, info, audioTrack, isPlayBackground, statisticsConfig);

        } else if (type == 2) {

            // 中贴广告开始播放
            beginRecord(KEY_MID_ROLL_AD, "midRollAdPlaying");

        } else if (type == 4) {

            // 后贴广告开始播放
            beginRecord(KEY_POST_ROLL_AD, "postRollAdPlaying");
        }
        beginBackstageRecordWithConfig("onPlaying", configInfo, audioTrack);
    }

    /**
     * Closes every rate-state key and reopens one from the context's current bit rate, so the
     * context must already report the new rate when this runs.
     */
    public void onRateChanged(PlayerRate info) {
        // 结束状态码率，开始当前码率
        endRateStateRecords("rateChanged");
        beginCurrentRateRecords("rateChanged");
    }

    /**
     * Each toggle from here on opens its key on true and closes it on false. Opening an open key
     * or closing a closed one changes nothing.
     */
    public void onDolbyAtmosToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_DOLBY_ATMOS, "openDolbyAtmos");
        } else { // 关
            endRecord(KEY_DOLBY_ATMOS, "closeDolbyAtmos");
        }
    }

    public void onDolbyAudioToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_DOLBY_AUDIO, "openDolbyAudio");
        } else { // 关
            endRecord(KEY_DOLBY_AUDIO, "closeDolbyAudio");
        }
    }

    public void onDolbyVisionToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_DOLBY_VISION, "opeDolbyVision");
        } else { // 关
            endRecord(KEY_DOLBY_VISION, "closeDolbyVision");
        }
    }

    public void onHdrRateToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_HDR, "openHdrRate");
        } else { // 关
            endRecord(KEY_HDR, "closeHdrRate");
        }
    }

    public void onVrToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_VR, "openVR");
        } else { // 关
            endRecord(KEY_VR, "closeVR");
        }
    }

    public void onVolumeUpToggle(boolean enable) {
        if (enable) { // 开
            beginRecord(KEY_VOLUME_UP, "openVolumeUp");
        } else { // 关
            endRecord(KEY_VOLUME_UP, "closeVolumeUp");
        }
    }

    /**
     * Enabling also opens the 5.1 surround key when the context's current track passes the Yueyin
     * 5.1 check. Disabling closes both keys whatever the track.
     */
    public void onIQHimeroAudioToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_IQHIMERO_AUDIO, "openIQHimeroAudio");
            AudioTrack curAudioTrack = playerContext.getCurrentAudioTrack();
            if (AudioTrackUtils.isYueyin51AudioTrack(curAudioTrack)) {
                beginRecord(KEY_YUEYIN_51, "openIQHimeroSurround");
            }
        } else {
            endRecord(KEY_IQHIMERO_AUDIO, "closeIQHimeroAudio");
            endRecord(KEY_YUEYIN_51, "closeIQHimeroSurround");
        }
    }

    public void onHiresAudioToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_HIRES_AUDIO, "openHiresAudio");
        } else {
            endRecord(KEY_HIRES_AUDIO, "closeHiresAudio");
        }
    }

    public void onAudioVividToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_AUDIO_VIVID, "openAudioVivid");
        } else {
            endRecord(KEY_AUDIO_VIVID, "openAudioVivid");
        }
    }

    /**
     * Only mode 1 opens KEY_AUDIO_MODE. Any other value, not just 0, closes it.
     */
    public void onAudioModeChange(int mode) {
        if (mode == 1) {
            beginRecord(KEY_AUDIO_MODE, "audioModeChange");
        } else {
            endRecord(KEY_AUDIO_MODE, "audioModeChange");

        }
    }

    /**
     * Boolean form of onAudioModeChange, sharing the same key.
     */
    public void onAudioModeToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_AUDIO_MODE, "audioModeChange");
        } else {
            endRecord(KEY_AUDIO_MODE, "audioModeChange");
        }
    }

    public void onPlayBackgroundToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_PLAY_BACKGROUND, "openPlayBackground");
        } else {
            endRecord(KEY_PLAY_BACKGROUND, "closePlayBackground");
        }
    }

    public void onLocalZqyhToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_LOCAL_ZQYH, "openLocalZqyh");
        } else {
            endRecord(KEY_LOCAL_ZQYH, "closeLocalZqyh");
        }
    }

    public void onZqyhNormalToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_ZQYH, "openZqyhNormal");
        } else {
            endRecord(KEY_ZQYH, "closeZqyhNormal");
        }
    }

    public void onZqyhHighFpsToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_ZQYH_HIGH_FPS, "openZqyhHighFps");
        } else {
            endRecord(KEY_ZQYH_HIGH_FPS, "closeZqyhHighFps");
        }
    }

    public void onRate4K50fpsToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_4K_50FPS, "open4K50fpsRate");
        } else {
            endRecord(KEY_4K_50FPS, "open4K50fpsRate");
        }
    }

    public void on4KSdrRateToggle(boolean enable) {
        if (enable) {
            beginRecord(KEY_NORMAL_4K, "open4KSdrRate");
        } else {
            endRecord(KEY_NORMAL_4K, "close4KSdrRate");
        }
    }

    /**
     * player surface创建
     */
    public void onSurfaceCreated() {
        // A new surface closes backstage time, whatever opened it.
        endBackstageRecord("surfaceCreate");
    }

    /**
     * player surface销毁
     */
    public void onSurfaceDestroyed() {
        // A destroyed surface opens backstage time only if the config or audio-mode test in
        // beginBackstageRecord passes.
        beginBackstageRecord("surfaceDestroy");
    }

    /**
     * 播放器设置变化通知
     */
    public void onPlayerSettingChanged(int type, String value) {
        // Setting type 2022 carries the zoom AI flag and type 18 the auto-rate flag, both as JSON;
        // other types are ignored. Each flag is set before the state keys are closed and reopened,
        // because beginCurrentRateRecords reads it to choose the key. For example, {"enabled":1}
        // with auto rate off reopens KEY_ZOOM_AI in place of any fps or 4K key.
        if (type == 2022) {
            // zoomAI(有效值：{"enabled":1}|{"enabled":0})
            try {
                JSONObject object = new JSONObject(value);
                // A missing key, or a value other than 0 or 1, leaves the flag and the records as
                // they were. Unparsable JSON is caught and printed, with the same result.
                if (object.has("enabled")) {
                    int enabled = object.optInt("enabled");
                    if (enabled == 1) {
                        zoomAiEnabled = true;
                        // 结束状态码率，开始当前码率
                        endRateStateRecords("zoomAiStart");
                        beginCurrentRateRecords("zoomAiStart");
                    } else if (enabled == 0) {
                        zoomAiEnabled = false;
                        // 结束状态码率，开始当前码率
                        endRateStateRecords("zoomAiEnd");
                        beginCurrentRateRecords("zoomAiEnd");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (type == 18) {
            // 自动码率开关(有效值：{"set_abs_open":1}|{"set_abs_open":0})
            try {
                JSONObject object = new JSONObject(value);
                if (object.has("set_abs_open")) {
                    int mode = object.optInt("set_abs_open");
                    if (mode == 1) { // 自动码流
                        autoRateEnabled = true;
                        // Turning auto rate on also clears zoom AI. The reopened state key is then
                        // chosen by seeking and rate, not by zoom AI.
                        zoomAiEnabled = false;
                        // 结束状态码率，开始当前码率
                        endRateStateRecords("autoRateStart");
                        beginCurrentRateRecords("autoRateStart");
                    } else if (mode == 0) {
                        autoRateEnabled = false;
                        // 结束状态码率，开始当前码率
                        endRateStateRecords("autoRateEnd");
                        beginCurrentRateRecords("autoRateEnd");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Buffer time adds up across these toggles until getBufferDurationAndReset sets the closed
     * total to zero.
     */
    public void onBufferToggle(boolean bufferStart) {
        if (bufferStart) {
            beginRecord(KEY_BUFFER, "onBuffer");
        } else {
            endRecord(KEY_BUFFER, "offBuffer");
        }
    }

    /**
     * 播放次数加一
     */
    public void increasePlayCount() {
        // resetRecords clears this count back to zero.
        playCount++;
    }

    /*
    * 停止播放统计
    */
    public void onStopped(Stopped stopped) {
        // Same film teardown as onPaused, but the loop is stopped without an isRecordEnabled check
        // here. stopRecordProgressTask still applies that check inside.
        int type = stopped.getVideoType();
        if (type == 1) {

            // 结束已经开始的前贴广告统计
            endRecord(KEY_PRE_ROLL_AD, "preRollAdStop");

        } else if (type == 3) {

            // 结束已经开始的统计视频耗时
            endRecord(KEY_VIDEO_DURATION, "movieStop");
            endVrRecord("movieStop");
            endDolbyAudioRecords("movieStop");
            endVolumeUpRecord("movieStop");
            endIQHimeroRecords("movieStop");
            endHiresAudioRecord("movieStop");
            endPlayBackgroundRecord("movieStop");
            endAudioModeRecord("movieStop");
            endRateStateRecords("movieStop");
            endRateRecords("movieStop");

            if (DebugLog.isDebug()) {
                PlayerLogger.debug(TAG, "recordOnStopped, " + stopped);
            }

            // 停止统计定长
            stopRecordProgressTask();

        } else if (type == 2) {

            // 停止播放中贴广告
            endRecord(KEY_MID_ROLL_AD, "midRollAdStop");

        } else if (type == 4) {

            // 停止播放后贴广告
            endRecord(KEY_POST_ROLL_AD, "postRollAdStop");
        }
        endBackstageRecord("onStop");
    }

    /**
     * 结束统计、归零
     */
    public void resetRecords() {
        // Drops open intervals as well as totals, so a key open at reset counts again only after
        // its next beginRecord. The loop, the paused flag and the zoom AI and auto-rate flags are
        // left as they are.
        beginTimes.clear();
        durationTotals.clear();
        playCount = 0;

        // The log line comes after clearing, so both sizes print as zero.
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK",
                    String.format("%s reset duration record; mBeginRecords=%d, durations=%d", TAG,
                            beginTimes.size(), durationTotals.size()));
        }
    }

    // 是否需要统计播放时长
    private boolean isRecordEnabled() {
        // Checks in order: the feature guard, the context, the statistics config, the "apdl=1"
        // marker in the play data's VRS parameter, and then the config's own flag. The config is
        // fetched while the field is null and kept once found. A config the context cannot supply
        // counts as enabled.
        if (!FeatureGuard.isEnabled()) {
            return false;
        }
        if (playerContext == null) {
            return false;
        }
        // 参数未设定，默认开启播放时长统计
        if (statisticsConfig == null) {
            statisticsConfig = playerContext.getStatisticsSettings();
        }
        if (statisticsConfig == null) {
            return true;
        }
        // apdl=1 时屏蔽播放时长上报
        PlayData vcd = playerContext.getPlayData();
        // Example: a VRS parameter containing "apdl=1" disables recording even when the config
        // asks for play time.
        if (vcd != null
                && !TextUtils.isEmpty(vcd.getVrsParam())
                && vcd.getVrsParam().contains("apdl=1")) {
            return false;
        } else {
            return shouldRecordPlayTime(statisticsConfig);
        }
    }

    /*
    * 音频耗时
    */
    private void beginAudioModeRecord(String reason) {
        // Opens only while the context reports audio mode.
        if (playerContext.isAudioMode()) {
            beginRecord(KEY_AUDIO_MODE, reason);
        }
    }

    /**
     * Uses parseAudioMode on the passed track, with 1 meaning audio mode.
     */
    private void beginAudioModeRecordForTrack(String reason, AudioTrack audioTrack) {
        if (AudioTrackUtils.parseAudioMode(audioTrack) == 1) {
            beginRecord(KEY_AUDIO_MODE, reason);
        }
    }

    /**
     * Closes only while the context still reports audio mode. If audio mode was left first, the
     * key stays open until onAudioModeChange or onAudioModeToggle closes it.
     */
    private void endAudioModeRecord(String reason) {
        if (playerContext.isAudioMode()) {
            endRecord(KEY_AUDIO_MODE, reason);
        }
    }

    /**
     * Opens the film key, then the rate-state, VR, quality-type and audio-track keys from caller
     * values. After that it starts the loop if the passed statistics config asks for play time;
     * that config is read directly, so it must not be null.
     */
    private void beginMoviePlayingRecords(PlayerRate bitRateInfo, boolean isSeeking, RenderConfig info,
            AudioTrack audioTrack, boolean isPlayBackground, QYPlayerStatisticsConfig statisticsConfig) {
        beginRecord(KEY_VIDEO_DURATION, "moviePlaying");
        // This neither closes nor replaces earlier state keys. Any state key still open stays open
        // with its first start time.
        recordRateState("moviePlaying", bitRateInfo, isSeeking);
        beginVrRecordsFromInfo("moviePlaying", info);
        beginRateTypeRecords("moviePlaying", bitRateInfo);
        beginAudioTrackRecords("moviePlaying", audioTrack, isPlayBackground);
        if (shouldRecordPlayTime(statisticsConfig)) {
            startRecordProgressTask(RECORD_PROGRESS_DELAY_MS);
        }
    }

    /**
     * 码率状态统计
     */
    public void recordRateState(String printTag, PlayerRate info, boolean isSeeking) {
        // Public form of the rate-state selection that logs under the given tag. Example: with
        // auto rate on, not seeking, rate 16 opens KEY_4K and no manual key.
        if (info != null) {
            int rate = info.getRate();
            int frameRate = info.getFrameRate();
            if (autoRateEnabled && isSeeking) { // 自动码流且在seek中
                beginRecord(KEY_AUTO_RATE_SEEK, printTag);
            } else if (zoomAiEnabled) { // ZOOM AI 超清
                beginRecord(KEY_ZOOM_AI, printTag);
            } else if (rate == 512 && frameRate == 120) { // 120帧
                beginRecord(KEY_120FPS, printTag);
            } else if (rate == 512 && frameRate == 90) { // 90帧
                beginRecord(KEY_90FPS, printTag);
            } else if (rate == 512 && frameRate == 60) { // 60帧
                beginRecord(KEY_60FPS, printTag);
            } else if (rate == 16) { // 4K
                beginRecord(KEY_4K, printTag);
            }

            if (!autoRateEnabled) {
                if (rate == 512) { // 手动切换超清
                    beginRecord(KEY_MANUAL_HD, printTag);
                } else if (rate == 8) { // 手动切换1080P+
                    beginRecord(KEY_MANUAL_1080P_PLUS, printTag);
                }
            }
        }
    }

    // 电影播放耗时时长（单位：毫秒）
    public int getMoviePlayDuration() {
        // Includes the film interval still running, so repeated calls grow while the film plays.
        return getDuration(KEY_VIDEO_DURATION);
    }

    // 前中后广告共耗时时长（单位：毫秒）
    public int getAdDuration() {
        // Example: pre-roll 15000, mid-roll 30000 and post-roll 0 give 45000. Ad intervals still
        // open count up to the moment of the call.
        int preRollAdDuration = getDuration(KEY_PRE_ROLL_AD);
        int midRollAdDuration = getDuration(KEY_MID_ROLL_AD);
        int postRollAds = getDuration(KEY_POST_ROLL_AD);
        return preRollAdDuration + midRollAdDuration + postRollAds;
    }

    // 包含广告的播放时长（单位：毫秒）
    public int getPlayDurationWithAd() {
        // Each part is read under the lock in its own getDuration call, so the four values come
        // from slightly different instants.
        int moviePlayDuration = getDuration(KEY_VIDEO_DURATION);
        int preRollAdDuration = getDuration(KEY_PRE_ROLL_AD);
        int midRollAdDuration = getDuration(KEY_MID_ROLL_AD);
        int postRollAds = getDuration(KEY_POST_ROLL_AD);
        int playDurationWithAd = preRollAdDuration + midRollAdDuration + postRollAds + moviePlayDuration;

        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, String.format("play duration with ad, duration=%dms{preAd=%d,midAd=%d,postAd=%d,video=%d}", playDurationWithAd, preRollAdDuration, midRollAdDuration, postRollAds, moviePlayDuration));
        }
        return playDurationWithAd;
    }

    // 播放次数（单位：次数）
    public int getPlayCount() {
        return playCount;
    }

    // 获取统计的buffer时长，并将buffer时长清零（单位：毫秒）
    public long getBufferDurationAndReset() {
        // Reads closed plus open buffer time, then stores 0 as the closed total. The start time of
        // an open buffer interval stays in beginTimes.
        int duration = getDuration(KEY_BUFFER);
        durationTotals.put(KEY_BUFFER, 0);
        return duration;
    }

    // 杜比音频耗时时长，播放开始至今（单位：毫秒）
    public int getDolbyAudioDuration() {
        return getDuration(KEY_DOLBY_AUDIO);
    }

    // 杜比全景声耗时时长，播放开始至今（单位：毫秒）
    public int getDolbyAtmosDuration() {
        return getDuration(KEY_DOLBY_ATMOS);
    }

    // 杜比视界耗时时长，播放开始至今（单位：毫秒）
    public int getDolbyVisionDuration() {
        return getDuration(KEY_DOLBY_VISION);
    }

    // HDR耗时时长，播放开始至今（单位：毫秒）
    public int getHdrDuration() {
        return getDuration(KEY_HDR);
    }

    // Vr耗时时长，播放开始至今（单位：毫秒）
    public int getVrDuration() {
        return getDuration(KEY_VR);
    }

    // 音量放大功能耗时时长，播放开始至今（单位：毫秒）
    public int getVolumeUpDuration() {
        return getDuration(KEY_VOLUME_UP);
    }

    // 播放后台耗时时长，播放开始至今（单位：毫秒）
    public int getBackstageDuration() {
        return getDuration(KEY_BACKSTAGE);
    }

    // 音频模式的时长
    public int getAudioModeDuration() {
        return getDuration(KEY_AUDIO_MODE);
    }

    /**
     * Each getter from here on returns closed plus open time for one key. The IQHimero surround
     * getter reads KEY_YUEYIN_51.
     */
    public int getHiresAudioDuration() {
        return getDuration(KEY_HIRES_AUDIO);
    }

    public int getIQHimeroAudioDuration() {
        return getDuration(KEY_IQHIMERO_AUDIO);
    }

    public int getIQHimeroSurroundDuration() {
        return getDuration(KEY_YUEYIN_51);
    }

    public int getAudioVividDuration() {
        return getDuration(KEY_AUDIO_VIVID);
    }

    public int getPlayBackgroundDuration() {
        return getDuration(KEY_PLAY_BACKGROUND);
    }

    public int getZqyhNormalDuration() {
        return getDuration(KEY_ZQYH);
    }

    public int getLocalZqyhDuration() {
        return getDuration(KEY_LOCAL_ZQYH);
    }

    public int getZqyhHighFpsDuration() {
        return getDuration(KEY_ZQYH_HIGH_FPS);
    }

    public int get4K50fpsDuration() {
        return getDuration(KEY_4K_50FPS);
    }

    public int getNormal4KDuration() {
        return getDuration(KEY_NORMAL_4K);
    }

    ////////////////////////////////// 定长统计上报开始 /////////////////////////////////////

    /**
     * 实际参与播放时长统计
     */
    private boolean shouldRecordPlayTime(QYPlayerStatisticsConfig settings) {
        // Reads the flag directly. isRecordEnabled calls this only once the cached config is known
        // to be non-null.
        return settings.isNeedRecordPlayTime();

    }


    /**
     * 开始定长上报
     */
    private void startRecordProgressTask(long delayTime) {
        // Returns without posting when recording is off, the context is missing, or the context
        // yields no handler. The handler is cached the first time it is found and reused here and
        // in stopRecordProgressTask.
        if (!isRecordEnabled()) {
            return;
        }
        if (playerContext == null) {
            return;
        }
        // 缓存下全局的引用，避免重复耦合外部的方法
        if (handler == null) {
            handler = playerContext.getPlayer();
        }
        if (handler == null) {
            return;
        }

        if (DebugLog.isDebug()) {
            PlayerLogger.debug(TAG, "startRecordProgressTask mRecordProgress, " + progressTask);
        }

        // A run still queued is taken off the worker queue, so only the one after delayTime stays.
        // Every run that is not paused then schedules its own next run.
        handler.postOnMainThread(progressTask);
        // Example: with delayTime 5000, the next run fires about five seconds later, reports 5
        // seconds and posts another run 5000 ms out. The paused flag is cleared after posting, and
        // the delayed run reads it when it fires.
        handler.postDelayed(progressTask, delayTime);

        // 这里仅仅是确保循环更新继续执行
        progressTaskPaused = false;
    }

    /**
     * 停止定长统计上报
     */
    public void stopRecordProgressTask() {
        // Does nothing at all when recording is off. If no start ever cached a handler, nothing is
        // posted and the paused flag is not set.
        if (isRecordEnabled()) {
            if (handler != null) {
                if (DebugLog.isDebug()) {
                    PlayerLogger.debug(TAG, "stopRecordProgressTask mRecordProgress, " + progressTask);
                }

                // The queued run is taken off the worker queue, and the paused flag keeps any
                // other run from reporting or queuing the next.
                handler.postOnMainThread(progressTask);

                // 设置标志位为true，代表暂停
                progressTaskPaused = true;
            }

            // 通知外部暂停或停止
            IPlayRecordTimeListener playTimeListener = this.playTimeListener;
            // Only reportPlayTimeFiveSeconds fills the cached listener. A stop before the first
            // five-second report therefore sends no pause or stop update.
            if (playTimeListener != null) {
                playTimeListener.updatePlayTimeOnPauseOrStop();
            }
        }
    }

    private void reportPlayTimeFiveSeconds() {
        // The listener is looked up lazily and cached once found. A context without one means no
        // report this time, and the lookup runs again on the next run.
        if (playerContext == null) {
            return;
        }

        if (playTimeListener == null) {
            playTimeListener = playerContext.getRecordTimeListener();
        }

        // Copied to a local so the null check and the calls use the same reference.
        IPlayRecordTimeListener playTimeListener = this.playTimeListener;
        if (playTimeListener != null) {
            // Passes RECORD_PROGRESS_DELAY_MS / 1000, which is 5 seconds, matching the interval
            // between runs.
            playTimeListener.updatePlayTimeFiveSeconds(RECORD_PROGRESS_DELAY_MS / 1000);

            if (PlayerLogger.isDebugBuild()) {
                PlayerLogger.debugArgs("PLAY_SDK", TAG,
                        "; play record time : ", RECORD_PROGRESS_DELAY_MS / 1000, " seconds");
            }
        }
    }

    ////////////////////////////////// 定长统计上报结束 /////////////////////////////////////

    // 耗时统计key值
    private static final int KEY_PRE_ROLL_AD = 1; // 前贴广告键
    /**
     * Keys index the lock array, so every key must stay below KEY_AMOUNT, which is 34. A key of 34
     * or more would throw on locks[key] in beginRecord, endRecord and getDuration. Keys need not
     * be contiguous or declared in order.
     */
    private static final int KEY_MID_ROLL_AD = 2; // 中贴广告键
    private static final int KEY_POST_ROLL_AD = 3; // 后贴广告键
    private static final int KEY_VIDEO_DURATION = 4; // 视频耗时键
    private static final int KEY_VR = 5; // VR耗时键
    private static final int KEY_DOLBY_AUDIO = 6; // 杜比音频耗时键
    private static final int KEY_DOLBY_VISION = 7; // 杜比视界耗时键
    private static final int KEY_DOLBY_ATMOS = 8; // 杜比全景声耗时键
    private static final int KEY_IQHIMERO_AUDIO = 9; // iQHimero音频耗时键
    private static final int KEY_YUEYIN_51 = 10; // 5.1音轨耗时键
    private static final int KEY_HDR = 11; // HDR耗时键
    private static final int KEY_BUFFER = 12; // buffer耗时键
    private static final int KEY_ZQYH = 23; // zqyh码率播放耗时键
    private static final int KEY_ZOOM_AI = 22; // zoomai超清
    private static final int KEY_AUTO_RATE_SEEK = 21; // 自动码流+拖动
    private static final int KEY_MANUAL_HD = 18; // 手动切换超清
    private static final int KEY_MANUAL_1080P_PLUS = 20; // 手动切换1080P+
    private static final int KEY_4K = 19; // 4K
    private static final int KEY_120FPS = 15; // 120帧
    private static final int KEY_90FPS = 16; // 90帧
    private static final int KEY_60FPS = 17; // 60帧

    // 音量放大功能耗时键
    private static final int KEY_VOLUME_UP = 32;
    // 播放后台耗时键
    private static final int KEY_BACKSTAGE = 13;
    // 音频模式
    private static final int KEY_AUDIO_MODE = 27;

    private static final int KEY_HIRES_AUDIO = 26; //hires无损音质

    //自适应码率高帧率
    private static final int KEY_ZQYH_HIGH_FPS = 29;

    //本地自适应码率
    private static final int KEY_LOCAL_ZQYH = 28;

    // 后台播放耗时键
    private static final int KEY_PLAY_BACKGROUND = 25;

    private static final int KEY_4K_50FPS = 31;
    private static final int KEY_NORMAL_4K = 30;

    // Audio Vivid 耗时键
    private static final int KEY_AUDIO_VIVID = 33;

    // 需要统计的key数量
    private static final int KEY_AMOUNT = 34;

    /**
     * 开始统计耗时
     */
    private void beginRecord(int key, String reason) {
        // 加锁
        synchronized (locks[key]) {

            // An open key keeps its first start time and a second begin is ignored. When several
            // events begin the same key, its time counts once.
            Long beginRecord = beginTimes.get(key);
            if (beginRecord == null) {
                try {
                    beginTimes.put(key, System.currentTimeMillis());
                } catch (ArrayIndexOutOfBoundsException e) {
                    ExceptionUtils.printStackTrace(e);
                }

                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, String.format("record begin; key=%s, source=%s", getRecordKeyName(key), reason));
                }
            }
        }
    }

    /**
     * 停止统计耗时
     */
    private void endRecord(int key, String reason) {
        // 加锁
        synchronized (locks[key]) {

            // Ending a key that is not open has no effect. Otherwise the elapsed milliseconds are
            // added to the closed total, which reads as 0 for a key never closed. Example: begun
            // at 10000, ended at 12500, with a prior total of 1000, stores 3500.
            Long beginRecord = beginTimes.get(key);
            if (beginRecord != null) {
                // 增加时长
                int currentDuration = (int) (System.currentTimeMillis() - beginRecord);
                // 结束重置开始时间
                beginTimes.delete(key);
                int durationTotal = (currentDuration + durationTotals.get(key));

                if (PlayerLogger.isDebugBuild()) {
                    PlayerLogger.debugArgs("PLAY_SDK", TAG, String.format("record end; key=%s, current=%dms, total=%dms, source=%s", getRecordKeyName(key), currentDuration, durationTotal, reason));
                }

                // 并保存耗时
                try {
                    durationTotals.put(key, durationTotal);
                } catch (ArrayIndexOutOfBoundsException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * 根据key值获取累计时长加上当前进行中的时长
     */
    public int getDuration(int key) {
        // Reads the start time and the closed total under the lock but leaves the interval open.
        // Example: a closed total of 3500 and an interval open for 2000 ms return 5500.
        int totalDuration = 0;
        int currentDuration = 0;

        // 加锁
        synchronized (locks[key]) {

            Long startTime = beginTimes.get(key);
            totalDuration = durationTotals.get(key);
            if (startTime == null) {
                currentDuration = 0;
            } else {
                currentDuration = (int) (System.currentTimeMillis() - startTime);
            }
        }
        int duration = currentDuration + totalDuration;

        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.infoArgsLegacy("PLAY_SDK", TAG, String.format("retrieve key=%s, duration=%dms{%d+%d}", getRecordKeyName(key), duration, totalDuration, currentDuration));
        }

        return duration;
    }

    /**
     * Used only for log text. Keys 1 to 5 get names, and any other key gets an empty label.
     */
    private String getRecordKeyName(int key) {
        switch (key) {
            case KEY_PRE_ROLL_AD:
                return "KEY_PRE_ROLL_AD";
            case KEY_MID_ROLL_AD:
                return "KEY_MID_ROLL_AD";
            case KEY_POST_ROLL_AD:
                return "KEY_POST_ROLL_AD";
            case KEY_VIDEO_DURATION:
                return "KEY_VIDEO_DURATION";
            case KEY_VR:
                return "KEY_VR_DURATION";
        }

        return "";
    }
}
