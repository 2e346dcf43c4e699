/*
 * Receives callbacks from the native media player, live controller and data listener, and relays
 * them to a PlayerCallback and an ActivityObserver. Most callbacks wrap the forwarding in a
 * Runnable posted through TaskExecutor.runOnUiThread, and the Runnable reads the listener fields
 * only when it runs, so events queued before release reach nobody once release has cleared them.
 * With no executor, the posting callbacks drop their events. OnNotifyStreamState compares previous
 * and current stream on the calling thread and picks rate or audio-track notices by state code,
 * while OnWaiting consults the optional CoreStateFlags to decide whether buffering updates are
 * passed on.
 */
package com.iqiyi.video.qyplayersdk.core;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.player.TaskExecutor;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;

import java.util.Arrays;

import app.playerlog.PlayerLogger;
import app.player2.ErrorMapper;
import app.player2.PlayerError2;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.mode.PlayerRate;

public class PlayerCoreCallback implements IMctoPlayerHandler, IMctoLiveHandler, IMctoPlayerDataListener {
    /**
     * Prefix for every log line, built from the player id; setPlayerId rebuilds it so logs stay
     * tied to the current id.
     */
    private String logTag;
    private String playerId;
    /**
     * Read inside each posted Runnable at run time, not at post time, so setPlayerListener or
     * release after posting changes or cancels delivery.
     */
    private PlayerCallback playerListener;
    /**
     * When null, each callback that posts work drops its event; the constructor fills it from the
     * listener's getController and setExecutor can replace it.
     */
    private TaskExecutor executor;
    private ActivityObserver dataListener;
    /**
     * Never set by the constructor; stays null until setStateFlags, and while null OnWaiting
     * forwards every waiting change.
     */
    private CoreStateFlags stateFlags;
    /**
     * Takes the id for logging, stores both listeners and borrows the executor from the callback
     * listener; with a null listener the executor stays null, so events are dropped until
     * setExecutor is called.
     */
    public PlayerCoreCallback(PlayerCallback listener, ActivityObserver dataListener, String id) {
        playerId = id;
        logTag = "{Id:" + id + "} {PridaViaCallBack}";
        playerListener = listener;
        this.dataListener = dataListener;
        if (playerListener != null) {
            executor = playerListener.getController();
        }
    }

    /**
     * Posts to the UI thread, logs there and hands command and params unchanged to onAdCallback.
     */
    @Override
    public void OnAdCallback(int command, String params) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debug("PLAY_SDK", logTag + " onAdCallback; command:" + command + "; params:" + params);
                    if (playerListener != null) {
                        playerListener.onAdCallback(command, params);
                    }
                }
            });
        }
    }

    /**
     * On the UI thread, reports state 1 to the data listener only when the ads-silence preference
     * read through PlayerSPUtility is on, then calls onPlayerReset on the callback regardless of
     * that preference.
     */
    @Override
    public void OnAdPrepared() {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", "PLAY_SDK_AD_CORE", logTag, "; OnAdPrepared.");
                    if (dataListener != null) {
                        if (PlayerSPUtility.isAdsSilenceStatus(PlayerGlobalStatus.playerGlobalContext)) {
                            dataListener.onStateChanged(1);
                        }
                    }

                    if (playerListener != null) {
                        playerListener.onPlayerReset();
                    }
                }
            });
        }
    }

    /**
     * Logs every episode field and passes them in the same order to onStatisticsUpdate; only the
     * data listener hears of it.
     */
    @Override
    public void OnEpisodeDataReady(boolean can_play, long start_play_time, long program_start_time, long proram_end_time, String vrs_vd_data) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", "OnEpisodeDataReady", "can_play = ", can_play, " start_play_time=", start_play_time, " program_start_time=", program_start_time, " proram_end_time=", proram_end_time, " vrs_vd_data=", vrs_vd_data);
                    if (dataListener != null) {
                        dataListener.onStatisticsUpdate(can_play, start_play_time, program_start_time, proram_end_time, vrs_vd_data);
                    }
                }
            });
        }
    }

    /**
     * Forwards the message to onEpisodeMessage with a fixed first argument of 4.
     */
    @Override
    public void OnEpisodeMessage(String msg) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playerListener != null) {
                        playerListener.onEpisodeMessage(4, msg);
                    }
                }
            });
        }
    }

    /**
     * Logs the error fields on the calling thread before posting, so the log appears even when no
     * executor is set.
     */
    @Override
    public void OnError(final MctoPlayerError error) {
        if (error != null) {
            PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " onError: type=", error.type, " business=", error.business, " detail=", error.details, " ext=", error.extend_info);
        }

        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerListener callback = playerListener;
                    // A null error was already skipped in logging and is skipped here too, so it
                    // produces no callback.
                    if (null != callback && null != error) {
                        // Joins business, type and details with hyphens; for example business 3,
                        // type 1, details "x" gives "3-1-x".
                        String msg = error.business + "-" + error.type + "-" + error.details;
                        // Each error is reported twice: first as a PlayerError with the code from
                        // ErrorMapper, then as a PlayerError2 wrapping the raw native error.
                        callback.onError(new PlayerError(ErrorMapper.convertError(error), msg));
                        callback.onErrorV2(new PlayerError2(error));
                    }
                }
            });
        }
    }

    /**
     * Unpacks the format and meta fields and delegates to dispatchAudioData, which does the
     * copying and posting.
     */
    @Override
    public void OnGotAudioData(final MctoPlayerAudioFormat mctoPlayerAudioFormat, final MctoPlayerAudioMeta mctoPlayerAudioMeta) {
        dispatchAudioData(mctoPlayerAudioFormat.type, mctoPlayerAudioFormat.data, mctoPlayerAudioFormat.size, mctoPlayerAudioFormat.sample_rate, mctoPlayerAudioFormat.channel, mctoPlayerAudioFormat.bits_per_sample, mctoPlayerAudioMeta.decode_pts, mctoPlayerAudioMeta.clock_pts);
    }

    /**
     * Unlike the audio path, the byte array is handed on without a copy, so the listener sees
     * whatever the array holds when the task runs.
     */
    @Override
    public void OnGotCommonUserData(int type, byte[] data, int pos, String source) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onGotCommonUserData(type, data, pos, source);
                    }
                }
            });
        }
    }

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture mctoPlayerVideoPicture) {

    }

    /**
     * The data listener is notified before the callback listener, both with the same type and
     * message.
     */
    @Override
    public void OnLiveStreamCallback(int type, String message) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dataListener != null) {
                        dataListener.onLiveStreamCallback(type, message);
                    }
                    if (playerListener != null) {
                        playerListener.onLiveStreamCallback(type, message);
                    }
                }
            });
        }
    }

    /**
     * Logs and relays the command and data unchanged to onQYPlayerCallback.
     */
    @Override
    public void OnMctoPlayerCallback(int command, String data) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, ", OnMctoPlayerCallback command=", command, " data=", data);
                    PlayerCallback callback = playerListener;
                    if (null != callback) {
                        callback.onQYPlayerCallback(command, data);
                    }
                }
            });
        }
    }

    /**
     * Runs on the calling thread: both bitstreams are converted to PlayerRate first, then the
     * state code chooses which notices to post; in each branch the audio-track check is posted
     * before the rate check.
     */
    @Override
    public void OnNotifyStreamState(int type, MctoPlayerMovieSetting previousStream, MctoPlayerMovieSetting currentStream) {
        PlayerRate preSessionRate = PlayerRateUtils.convert(previousStream.bitstream);
        PlayerRate currentSessionRate = PlayerRateUtils.convert(currentStream.bitstream);
        // Code 0 maps to a lowered rate and unselected track, code 1 to a raised rate and selected
        // track, negatives to switch notices carrying the code; any other positive code posts
        // nothing.
        switch (type) {
            default:
                // any negative state reports a failed switch
                if (type < 0) {
                    // For example type -2 with a changed track and an unchanged rate posts only
                    // onAudioTrackSwitch(-2, ...).
                    if (PlayerRateUtils.isDifferentAudioTrack(previousStream, currentStream)) {
                        notifyAudioTrackSwitch(type, previousStream.audiotrack_lang, currentStream.audiotrack_lang);
                    }
                    // isSamePlayerRate compares the converted rates, so two bitstreams that
                    // convert to the same PlayerRate post no rate notice.
                    if (!PlayerRateUtils.isSamePlayerRate(preSessionRate, currentSessionRate)) {
                        notifyRateSwitch(type, preSessionRate, currentSessionRate);
                    }
                }
                break;
            case 0:
                if (PlayerRateUtils.isDifferentAudioTrack(previousStream, currentStream)) {
                    notifyAudioTrackUnselected(previousStream.audiotrack_lang, currentStream.audiotrack_lang, -1);
                }
                // A rate change under code 0 is always reported as lowered, and under code 1 as
                // raised, with no comparison of which rate is higher.
                if (!PlayerRateUtils.isSamePlayerRate(preSessionRate, currentSessionRate)) {
                    notifyRateLowered(preSessionRate, currentSessionRate);
                }
                break;
            case 1:
                if (PlayerRateUtils.isDifferentAudioTrack(previousStream, currentStream)) {
                    notifyAudioTrackSelected(previousStream.audiotrack_lang, currentStream.audiotrack_lang);
                }
                if (!PlayerRateUtils.isSamePlayerRate(preSessionRate, currentSessionRate)) {
                    notifyRateRaised(preSessionRate, currentSessionRate);
                }
                break;
        }
    }

    /**
     * Posts the state change; masking and dispatch happen on the UI thread, not the calling
     * thread.
     */
    @Override
    public void OnPlayerStateChanged(final int rawState) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps only the low 16 bits; for example 0x30010 becomes 16 and triggers
                    // onBuffering, 32 triggers onPlayStart, and every other state is only logged.
                    int state = rawState & 0xffff;
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, "; OnPlayerStateChanged: ", playerStateName(state));
                    PlayerCallback callback = playerListener;
                    switch (state) {
                        case 16: {
                            if (null != callback) {
                                callback.onBuffering();
                            }
                            break;
                        }
                        case 32: {
                            if (null != callback) {
                                callback.onPlayStart();
                            }
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads executor into a local once, so a release that nulls the field after the check cannot
     * make the post call fail; the log records whether an executor was present.
     */
    @Override
    public void OnPrepared() {
        TaskExecutor scheduledAsyncTask = executor;
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, ", OnPrepared and mScheduledAsyncTask = " + (scheduledAsyncTask != null));
        if (scheduledAsyncTask != null) {
            scheduledAsyncTask.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, ", OnPrepared");
                    PlayerListener callback = playerListener;
                    if (null != callback) {
                        callback.onPrepared();
                    }
                }
            });
        }
    }

    /**
     * Hands the reached position to onPositionUpdate.
     */
    @Override
    public void OnSeekSuccess(final long pos) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerListener callback = playerListener;
                    if (null != callback) {
                        callback.onPositionUpdate(pos);
                    }
                }
            });
        }
    }

    /**
     * Passes both values unchanged to the callback's onSeekDone.
     */
    @Override
    public void OnSendPingback(final int i, final long l) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onSeekDone(i, l);
                    }
                }
            });
        }
    }

    /**
     * An index of -1 is dropped before posting; any other index, including other negatives, is
     * forwarded with its text.
     */
    @Override
    public void OnShowSubtitle(final String subtitle, final int index) {
        if (index != -1 && executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onShowSubtitle(subtitle, index);
                    }
                }
            });
        }
    }

    /**
     * The frame buffer is passed by reference with its width, height and stride to onVideoFrame.
     */
    @Override
    public void OnSnapShot(final byte[] bytes, final int width, final int height, final int stride) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onVideoFrame(bytes, width, height, stride);
                    }
                }
            });
        }
    }

    /**
     * On the UI thread the order is onMovieStart, then data-listener state 0 and onReset, then
     * onLoadingChanged(true); the callback is read once, so all its calls go to the same listener.
     */
    @Override
    public void OnStart() {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, ", OnStart");
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onMovieStart();
                    }

                    if (dataListener != null) {
                        dataListener.onStateChanged(0);
                        dataListener.onReset();
                    }

                    if (callback != null) {
                        PlayerLogger.debugArgs("PLAY_SDK_LOADLIB", "PLAY_SDK_LOADLIB_COLD_START_PLAY", " OnStart tryReloadCupid set VVId");
                        callback.onLoadingChanged(true);
                    }
                }
            });
        }
    }

    /**
     * Hands the new language string to onVideoIdChanged.
     */
    @Override
    public void OnSubtitleLanguageChanged(final String language) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onVideoIdChanged(language);
                    }
                }
            });
        }
    }

    /**
     * Forwards the picture array as received.
     */
    @Override
    public void OnSubtitlePictures(final MctoPlayerSubtitlePicture[] pictures) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.OnSubtitlePictures(pictures);
                    }
                }
            });
        }
    }

    /**
     * Relays all four values in order to onNetworkEvent.
     */
    @Override
    public void OnTrialWatching(final int type, final long totalDuration, final long startTime, final String str) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onNetworkEvent(type, totalDuration, startTime, str);
                    }
                }
            });
        }
    }

    /**
     * Logs on the calling thread, then forwards width and height to onVideoSizeChanged.
     */
    @Override
    public void OnVideoSizeChanged(int i, int j, final int width, final int height) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, "; OnVideoSizeChanged width: ", width, ", height: ", height);
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerListener callback = playerListener;
                    if (callback != null) {
                        callback.onVideoSizeChanged(width, height);
                    }
                }
            });
        }
    }

    /**
     * Uses CoreStateFlags to hold back waiting reports while playing is set: with no flags or
     * playing false, isWaiting goes to onBufferingUpdate; with playing true nothing is forwarded
     * and a false value clears playing.
     */
    @Override
    public void OnWaiting(final boolean isWaiting) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, " OnWaiting isWaiting=", isWaiting);
                    // Trace: with playing true, OnWaiting(true) forwards nothing, OnWaiting(false)
                    // clears playing, and a later OnWaiting(true) reaches onBufferingUpdate(true).
                    if (stateFlags == null || !stateFlags.isPlaying()) {
                        PlayerListener playerCallback = playerListener;
                        if (playerCallback != null) {
                            playerCallback.onBufferingUpdate(isWaiting);
                        }

                        return;
                    }

                    if (!isWaiting) {
                        stateFlags.setPlaying(false);
                    }
                }
            });
        }
    }

    /**
     * Copies the whole buffer on the calling thread before posting, so later writes to the
     * caller's array don't reach the listener; size is passed along separately and doesn't limit
     * the copy.
     */
    public void dispatchAudioData(final int type, byte[] data, final int size, final int sampleRate, final int channel, final int bitsPerSample, final double decodePts, final double clockPts) {
        final byte[] audioData = Arrays.copyOf(data, data.length);
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onSensorData(type, audioData, size, sampleRate, channel, bitsPerSample, decodePts, clockPts);
                    }
                }
            });
        }
    }

    public PlayerCallback getPlayerListener() {
        return playerListener;
    }

    public CoreStateFlags getStateFlags() {
        return stateFlags;
    }

    public ActivityObserver getDataListener() {
        return dataListener;
    }

    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * Clears both listeners and the executor: callbacks arriving later post nothing, and tasks
     * already queued find null listeners and do nothing. stateFlags and the id are kept.
     */
    public void release() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, ", release");
        dataListener = null;
        playerListener = null;
        executor = null;
    }

    /**
     * Takes effect for tasks already queued too, since each Runnable reads this field when it
     * runs.
     */
    public void setPlayerListener(PlayerCallback listener) {
        this.playerListener = listener;
    }

    public void setDataListener(ActivityObserver dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Does not touch tasks already posted; only later callbacks use the new executor, and null
     * stops posting.
     */
    public void setExecutor(TaskExecutor executor) {
        this.executor = executor;
    }

    /**
     * Pass null to make OnWaiting forward every waiting change again.
     */
    public void setStateFlags(CoreStateFlags stateFlags) {
        this.stateFlags = stateFlags;
    }

    /**
     * Rebuilds logTag so later log lines carry the new id.
     */
    public void setPlayerId(String id) {
        this.playerId = id;
        logTag = "{Id:" + id + "} {PridaViaCallBack}";
    }

    /**
     * Called only for negative codes; the code reaches onAudioTrackSwitch unchanged.
     */
    private void notifyAudioTrackSwitch(int type, MctoPlayerAudioTrackLanguage previousLan, MctoPlayerAudioTrackLanguage currentLan) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onAudioTrackSwitch(type, previousLan, currentLan);
                    }
                }
            });
        }
    }

    /**
     * Selected and unselected differ only in the boolean given to onAudioTrackChanged: true here,
     * false in notifyAudioTrackUnselected.
     */
    private void notifyAudioTrackSelected(MctoPlayerAudioTrackLanguage previousLan, MctoPlayerAudioTrackLanguage currentLan) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onAudioTrackChanged(true, previousLan, currentLan);
                    }
                }
            });
        }
    }

    private void notifyAudioTrackUnselected(MctoPlayerAudioTrackLanguage previousLan, MctoPlayerAudioTrackLanguage currentLan, int type) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onAudioTrackChanged(false, previousLan, currentLan);
                    }
                }
            });
        }
    }

    /**
     * Like the audio switch, carries the negative code through to onBitRateSwitch.
     */
    private void notifyRateSwitch(int type, PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onBitRateSwitch(type, previousRate, currentRate);
                    }
                }
            });
        }
    }

    /**
     * Raised and lowered share onRateChange, true here and false in notifyRateLowered.
     */
    private void notifyRateRaised(PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onRateChange(true, previousRate, currentRate);
                    }
                }
            });
        }
    }

    private void notifyRateLowered(PlayerRate previousRate, PlayerRate currentRate) {
        if (executor != null) {
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayerCallback callback = playerListener;
                    if (callback != null) {
                        callback.onRateChange(false, previousRate, currentRate);
                    }
                }
            });
        }
    }

    /**
     * Maps the single-bit state codes to names for logging only; any unlisted value, including
     * combined bits, yields an empty string.
     */
    private String playerStateName(int state) {
        String name = "";
        switch (state) {
            case 0:
                name = "MPS_Idle";
                break;
            case 1:
                name = "MPS_Initialized";
                break;
            case 2:
                name = "MPS_Preparing";
                break;
            case 4:
                name = "MPS_Prepared";
                break;
            case 8:
                name = "MPS_ADPlaying";
                break;
            case 16:
                name = "MPS_MoviePlaying";
                break;
            case 32:
                name = "MPS_Completed";
                break;
            case 64:
                name = "MPS_Error";
                break;
            case 128:
                name = "MPS_End";
                break;
        }
        return name;
    }
}
