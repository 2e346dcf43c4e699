/*
 * Wraps PumaPlayer so that most core calls are logged under a tag carrying the player id, and so
 * that MctoPlayerInvalidException is caught, logged and turned into a default return value of 0,
 * null, an empty string or -1. Instances come from obtainPlayer, which takes one from
 * PumaPlayerPool when asked and otherwise constructs a new one. initializeSdk then stores the
 * callback and runs Initialize. The volatile flags initialized, playState, usePool, muted and
 * playing change as calls succeed, and usePool decides in Release whether the player goes back to
 * the pool or is released natively. Movie params given to PrepareMovie and SetNextMovie are also
 * recorded with PreloadRecorder by tvid, and PlayerRecordManager is told of initialize, resume and
 * release.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.mctoplayer.PumaPlayer;

import app.playerlog.PlayerLogger;
import playerrecord.PlayerRecordManager;
import player.preload2.PreloadRecorder;

import com.velreren.baselib.utils.StringUtils2;

/**
 * 代理PumaPlayer
 *   1. 在接口级别上记录日志
 */
public class PumaPlayerDecorator extends PumaPlayer{
    /**
     * Tag used on every instance log line; setPlayerId replaces it with one that includes the id,
     * so lines logged before that call carry no id.
     */
    private String logTag = "{PumaPlayerDecorator}";

    /**
     * CallBack for player core events
     */
    private PlayerCoreCallback playerListener;

    /**
     * Set true only when Initialize succeeds; cleared when Initialize fails and in
     * releaseInternal, so a player handed back to the pool keeps true.
     */
    public volatile boolean initialized = false; //是否已经初始化过

    /**
     * PauseLoad writes 2 and ResumeLoad writes 1 after a core call that did not throw; the
     * starting 0 matches neither, so the first call of either reaches the core.
     */
    public volatile int playState = 0; //播放状态

    /**
     * Set by obtainPlayer from its argument and read in Release to choose between handing the
     * player back to PumaPlayerPool and releasing it natively; cleared when Initialize fails.
     */
    private volatile boolean usePool = false; //由pool申请的

    @Deprecated
    public boolean inPool = false; //已经进pool了

    @Deprecated
    public volatile boolean muted = false; //是否静音

    @Deprecated
    public volatile boolean playing = false;

    /**
     * CreatePumaPlayerException from the PumaPlayer constructor propagates to obtainPlayer or
     * PumaPlayerPool.
     */
    public PumaPlayerDecorator() throws CreatePumaPlayerException {
        super();
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * Rebuilds logTag from the id, e.g. id "3" gives "{Id:3} {PumaPlayerDecorator}".
     */
    public void setPlayerId(String playerId) {
        this.playerId = playerId;
        logTag = "{Id:" + this.playerId + "} {PumaPlayerDecorator}";
    }

    private String playerId;

    /**
     * Formats the track for log lines; null yields an empty string, so the message shows nothing
     * instead of "null".
     */
    private String describeAudioTrack(MctoPlayerAudioTrackLanguage audioTrack) {
        if (audioTrack != null) {
            return "{lang=" + audioTrack.lang + "; type=" + audioTrack.type + "; channelType=" + audioTrack.channel_type +
                    "; extendInfo=" + audioTrack.extend_info + "}" ;
        }

        return "";
    }

    /**
     * Same null-to-empty rule as describeAudioTrack, applied to a video stream.
     */
    private String describeVideoStream(MctoPlayerVideostream videoStream) {
        if (videoStream != null) {
            return "{bitStream=" + videoStream.bitstream + "; hdrType=" + videoStream.hdr_type +
                    "; frameRate=" + videoStream.frame_rate + "; extendInfo=" + videoStream.extend_info + "}" ;
        }

        return "";
    }

    private String describeSwitchParams(MctoPlayerSwitchStreamParams params) {
        if (params != null) {
            return "{switchMode=" + params.switch_mode + "; extendInfo=" +
                    params.extend_info + "}" ;
        }

        return "";
    }

    /**
     * Builds the one-line summary of every movie field logged by PrepareMovie and SetNextMovie;
     * null returns an empty string.
     */
    private String describeMovieParams(MctoPlayerMovieParams params) {
        if (params != null) {
            return "{type=" + params.type + "; tvid=" + params.tvid + "; vid=" + params.vid +
                    "; startTime=" + params.start_time + "; filename=" + params.filename +
                    "; isCharge=" + params.is_charge + "; isVideoOffline=" + params.is_video_offline +
                    "; vrsParam=" + params.vrs_param + "; extendInfo=" + params.extend_info + "; vrsVdData=" + params.vrs_vd_data +
                    "; subtitleLangSetting=" +  params.subtitle_lang_setting + "}";
        }

        return "";
    }

    /**
     * Only the exception message is logged; each caller then returns its own default value.
     */
    private void logException(MctoPlayerInvalidException e) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag, e.getMessage());
    }

    /**
     * Tries the pool first when usePool is true; if no pool exists or it is empty, a new player is
     * constructed that has not been initialized yet. The flag is stored on whichever instance is
     * returned so Release routes it the same way, e.g. obtainPlayer(false) yields a new player
     * that Release frees natively.
     */
    public static PumaPlayerDecorator obtainPlayer(boolean usePool) throws CreatePumaPlayerException {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}","obtain : usePool = ", usePool);
        PumaPlayerDecorator obj = null;

        if (usePool) {
            obj = PumaPlayerPool.acquirePlayer();
        }

        if (obj == null) {
            PlayerLogger.debugArgs("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}","obtain : new PumaPlayer()");
            obj = new PumaPlayerDecorator();
        }

        obj.usePool = usePool;
        return obj;
    }

    /**
     * On MctoPlayerInvalidException the message is logged and 0 is returned, so a failure reads
     * the same as a zero count; the getters below follow this pattern with their own defaults.
     */
    @Override
    public int GetADCountDown() {
        try {
            return super.GetADCountDown();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return 0;
    }

    /**
     * A failed call returns null, so callers must handle null tracks.
     */
    @Override
    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        try {
            return super.GetAudioTracks();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    @Override
    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage) {
        PlayerLogger.infoArgsLegacy("PLAY_SDK_CORE_API", logTag, " --GetBitStreams--.");
        try {
            return super.GetBitStreams(mctoPlayerAudioTrackLanguage);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    @Override
    public int GetBufferLength() {
        try {
            return super.GetBufferLength();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return 0;
    }

    /**
     * Static and process-wide: forwards to the core's global state setter without catching
     * anything.
     */
    public static void setPlayerState(String playerStateStr){;
        PlayerLogger.traceArgs("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}"," --setMctoPlayerState--, state=", playerStateStr);
        PumaPlayer.SetMctoPlayerState(playerStateStr);
    }

    /**
     * Logs the key and returns the core's answer unchanged, with no exception handling.
     */
    public static String getPlayerInfo(String infoKey){;
        PlayerLogger.infoArgsLegacy("PLAY_SDK_CORE_API", "{PumaPlayerDecorator}"," --getMctoPlayerInfo--, params=", "" + infoKey);
        return PumaPlayer.GetMctoPlayerInfo(infoKey);
    }

    public static String getPlayerLog(){;
        return PumaPlayer.GetMctoPlayerLog();
    }

    @Override
    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        try {
            return super.GetCurrentAudioTrack();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    /**
     * A failure yields an empty string here, while GetSubtitleLanguages yields null; callers must
     * handle both forms.
     */
    @Override
    public String GetCurrentSubtitleLanguage() {
        try {
            return super.GetCurrentSubtitleLanguage();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return "";
    }

    @Override
    public long GetDuration() {
        try {
            return super.GetDuration();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return 0;
    }

    @Override
    public String GetMovieJSON() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --GetMovieJSON--.");
        try {
	        return super.GetMovieJSON();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return "";
    }

    /**
     * Forwarded without a try/catch or a log line, unlike the other getters.
     */
    @Override
    public long GetNativePlayerID() {
        return super.GetNativePlayerID();
    }

    @Override
    public int GetState() {
        try {
            return super.GetState();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return 0;
    }

    @Override
    public String GetSubtitleLanguages() {
        try {
            return super.GetSubtitleLanguages();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    @Override
    public long GetTime() {
        try {
            return super.GetTime();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return 0;
    }

    @Override
    public MctoPlayerVideoInfo GetVideoInfo() {
        try {
            return super.GetVideoInfo();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    @Override
    public Object GetWindow() {
        try {
            return super.GetWindow();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return null;
    }

    /**
     * Not wrapped in a try/catch. On failure usePool is cleared so a later Release frees the core
     * natively instead of pooling a player that never initialized; PlayerRecordManager is notified
     * in both cases.
     */
    @Override
    public boolean Initialize(MctoPlayerAppInfo mctoPlayerAppInfo, Context mContext) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag, " --Initialize--.");
        boolean re = super.Initialize(mctoPlayerAppInfo, mContext);
        if (re) {
            initialized = true;
        } else {
            initialized = false;
            usePool = false;
        }
        PlayerLogger.debugArgs("PLAY_SDK", logTag, " PumaPlayer Initialize done!");
        PlayerRecordManager.onPlayerInitialized(this, mContext);
        return re;
    }

    @Override
    public String InvokeAdCommand(int i, String s) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --InvokeAdCommand--, command=", i, ", params=", s);
        try {
            return super.InvokeAdCommand(i, s);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return "";
    }

    @Override
    public String InvokeMctoPlayerCommand(int i, String s) {
        // Commands 4123, 2010 and 33 are forwarded without a log line; every other command is
        // logged with its parameters first.
        if (i != 4123) {
            if (i != 2010) {
                if (i != 33) {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --InvokeMctoPlayerCommand--, command=", i, ", params=", s);
                }
            }
        }
        try {
            return super.InvokeMctoPlayerCommand(i, s);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return "";
    }

    /**
     * An empty passport_id turns the call into a Logout, so this method never passes the core a
     * user without one.
     */
    @Override
    public void Login(MctoPlayerUserInfo mctoPlayerUserInfo) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Login-- userType :", mctoPlayerUserInfo.user_type);
        try {
	        if (StringUtils2.isEmpty(mctoPlayerUserInfo.passport_id)) {
                PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Logout-- :", " because of passport_id is empty");
	        	super.Logout();
	        } else {
	        	super.Login(mctoPlayerUserInfo);
	        }
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void Logout() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Logout--.");
        try {
	        super.Logout();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void Pause() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Pause--.");
	// Cleared before the core call, so it reads false even when the call throws.
	playing = false;
        try {
        	super.Pause();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    /**
     * Skips the core call while playState is already 2, so repeated calls reach the core once; the
     * state changes only when the call did not throw.
     */
    @Override
    public void PauseLoad() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --PauseLoad-- state:" + playState);
        try {
            if (playState != 2) {
                super.PauseLoad();
                playState = 2;
            }
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public long PrepareMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --PrepareMovie--. params:", describeMovieParams(mctoPlayerMovieParams));
        // Params are recorded before the core call, so they are kept even if preparation fails; an
        // empty tvid skips recording. A failure returns -1.
        if (!TextUtils.isEmpty(mctoPlayerMovieParams.tvid)) {
            PreloadRecorder.getInstance().recordMovieParams(mctoPlayerMovieParams.tvid, mctoPlayerMovieParams);
        }
        try {
            return super.PrepareMovie(mctoPlayerMovieParams);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return -1L;
    }

    /**
     * Clears initialized before the core release so the flag is false even if Release throws;
     * PlayerRecordManager is told of the release either way.
     */
    private void releaseInternal() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Release--");
        try {
        	initialized = false;
        	super.Release();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
	    PlayerRecordManager.onPlayerReleased(this, null);
    }

    @Override
    public void Release() {
        // A pooled player is offered back to PumaPlayerPool; if the pool refuses it (no pool, or
        // already full), it is released natively. If accepted, the core stays initialized and only
        // its window is detached through SetWindow(null, 0).
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SDK Release--. usePool = " + usePool);
	    playing = false;
	    if (usePool) {
            if (!PumaPlayerPool.releasePlayer(this)) {
                releaseInternal();
            } else if (GetWindow() != null) {
                SetWindow(null, 0);
            }
        } else {
        	releaseInternal();
        }
    }

    /**
     * playing and the resume notice are updated only if the core call returned normally.
     */
    @Override
    public void Resume() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Resume--.");
        try {
	        super.Resume();
            playing = true;
            PlayerRecordManager.onPlayerResumed();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    /**
     * Mirror of PauseLoad: skips the core call while playState is already 1 and writes 1 only
     * after a call that did not throw.
     */
    @Override
    public void ResumeLoad() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --ResumeLoad--. state:" + playState);
        try {
            if (playState != 1) {
                super.ResumeLoad();
                playState = 1;
            }
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SeekTo(long l) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SeekTo--, ms=", l);
        try {
	        super.SeekTo(l);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SetMute(boolean mute) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetMute--, mute=", mute);
        try {
	        super.SetMute(mute);
	        muted = mute;
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public long SetNextMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetNextMovie--. params:", describeMovieParams(mctoPlayerMovieParams));
        if (!TextUtils.isEmpty(mctoPlayerMovieParams.tvid)) {
            PreloadRecorder.getInstance().recordMovieParams(mctoPlayerMovieParams.tvid, mctoPlayerMovieParams);
        }
        try {
            return super.SetNextMovie(mctoPlayerMovieParams);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        return -1L;
    }


    @Override
    public void SetVideoRect(int x, int y, int width, int height) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetVideoRect--, x=", x, ", y=", y, ", width=", width ,", height=", height);
        // Sizes of 1 pixel or less are dropped after logging, e.g. (0, 0, 1, 720) never reaches
        // the core.
        if (width <= 1 || height <= 1) {
            return;
        }
        try {
	        super.SetVideoRect(x, y, width, height);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SetVideoScale(int scale) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetVideoScale--, scale=", scale);
        try {
	        super.SetVideoScale(scale);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SetVolume(int left, int right) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetVolume--, left=", left, ", right=", right);
        try {
	        super.SetVolume(left, right);
	        // Muted only when both channels are 0; (0, 5) counts as unmuted.
	        if (left == 0 && right == 0) {
	        	muted = true;
	        } else {
	        	muted = false;
	        }
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    /**
     * The int argument is logged as viewType and passed to the core unchanged; Release uses (null,
     * 0) to detach the window of a player kept in the pool.
     */
    @Override
    public void SetWindow(Object obj, int width) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SetWindow--, view=", obj, ", viewType=", width);
        try {
            super.SetWindow(obj,width);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SkipTitleAndTail(boolean title, boolean tail) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SkipTitleAndTail--, title=", title, ", tail=", tail);
        try {
	        super.SkipTitleAndTail(title, tail);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void Sleep() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Sleep--.");
        try {
	        super.Sleep();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SnapShot(String s) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SnapShot--, params=", s);
        try {
	        super.SnapShot(s);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void Start() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Start--.");
        try {
            super.Start();
            playing = true;
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public boolean StartNextMovie() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --StartNextMovie--.");
        try {
            // playing mirrors the core's result; an exception falls through to set it false and
            // return false.
            playing = super.StartNextMovie();
            return playing;
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
        playing = false;
        return false;
    }

    @Override
    public void Stop() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Stop--.");
        // Cleared before the call, as in Pause.
        playing = false;
        try {
            super.Stop();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SwitchStream(MctoPlayerVideostream mctoPlayerVideostream, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage, MctoPlayerSwitchStreamParams mctoPlayerSwitchStreamParams) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SwitchStream--"
                       + " MctoPlayerVideostream:" + describeVideoStream(mctoPlayerVideostream)
                       + " MctoPlayerAudioTrackLanguage:" + describeAudioTrack(mctoPlayerAudioTrackLanguage)
                       + " MctoPlayerSwitchStreamParams:" + describeSwitchParams(mctoPlayerSwitchStreamParams));
        try {
            super.SwitchStream(mctoPlayerVideostream, mctoPlayerAudioTrackLanguage, mctoPlayerSwitchStreamParams);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void SwitchSubtitle(String s) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --SwitchSubtitle--, land=", s);
        try {
	        super.SwitchSubtitle(s);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    @Override
    public void Wakeup() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Wakeup--.");
        try {
	        super.Wakeup();
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    /**
     * The only method here synchronized on the instance, so concurrent Zoom calls run one at a
     * time; no other method is serialized with it.
     */
    @Override
    public synchronized void Zoom(int value, String params) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --Zoom--, params=", params, " value = ", value);
        try {
	        super.Zoom(value, params);
        } catch (MctoPlayerInvalidException e) {
            logException(e);
        }
    }

    /**
     * Stores the callback before Initialize, so getPlayerListener returns it even when
     * initialization fails; PumaPlayerPool uses this path to prewarm players.
     */
    public boolean initializeSdk(PlayerCoreCallback listener, MctoPlayerAppInfo mctoPlayerAppInfo, Context mcontext) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag," --sdk initialize--.");
        this.playerListener = listener;
        return Initialize(mctoPlayerAppInfo, mcontext);
    }

    /**
     * Switches only the audio track: SwitchStream gets a null video stream and null params, and
     * the call is logged twice, once here and once there.
     */
    public void switchAudioStream(MctoPlayerAudioTrackLanguage audioTrack) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag, "; --SwitchAudioStream-- "
                + " MctoPlayerAudioTrackLanguage:" + describeAudioTrack(audioTrack));
        SwitchStream(null, audioTrack, null);
    }

    /**
     * Switches only the video stream, passing a null audio track to SwitchStream.
     */
    public void switchBitStream(MctoPlayerVideostream videoStream, MctoPlayerSwitchStreamParams params) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE_API", logTag, " --SwitchBitStream--"
                + " MctoPlayerVideostream:" + describeVideoStream(videoStream)
                + " MctoPlayerSwitchStreamParams:" + describeSwitchParams(params));
        SwitchStream(videoStream, null, params);
    }

    public PlayerCoreCallback getPlayerListener() {
        return this.playerListener;
    }
}
