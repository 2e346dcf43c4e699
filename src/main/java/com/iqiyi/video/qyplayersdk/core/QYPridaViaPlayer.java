/*
 * Drives a pooled native playback engine through setup, movie preparation, surface attachment,
 * pause and resume, sleep and wakeup, and release. initPlayer must run first, to build the decode
 * settings and create and configure the engine. setVideoPath then builds movie parameters and
 * prepares the movie, or for type 5 hands it to a live controller. Playback starts only with a
 * valid surface or an audio-only or backstage condition; otherwise mTargetOption stays at 2 until
 * onSurfaceCreated retries startVideo. Flags in a PlayerFlags object decide whether losing the
 * surface puts the engine to sleep, and mNeedWakeup marks that the next surface must wake it.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerSwitchStreamParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.velreren.baselib.utils.NumberUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.player.bridge.PlayerPolicyBridge;
import audio.AudioTrackConverter;
import player.model.PlaybackRequest;
import player.model.PlayerFlags;
import player.model.PlayerOptions;
import player.model.PlayParams;
import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import app.playerparams.MovieParamsBuilder;
import app.playerlog.PlayerLogger;
import app.player.stats.PlayerEvent;
import app.player.stats.PlayerEventRecorder;

public class QYPridaViaPlayer
{
    private static final int OP_DO_NOTHING = 3;
    private static final int OP_IDLE = 1;
    private static final int OP_START = 2;
    private static final int STATE_PAUSE = 1;
    private static final int STATE_PLAYING = 2;
    /**
     * Last "open" value parsed from a command 3 payload by setCloseVideoStream; 1 is the default,
     * the value used when the payload is not valid JSON, and the value that detaches the window.
     */
    private int mCloseVideoStream = 1;
    private final Context mContext;
    /**
     * Holds the muted, hidden and paused flags read by isPlayBackground, isCurrentPlayBackground
     * and isPlayAudioModeAd; it is assigned only in the constructor.
     */
    private PlayerFlags mCorePlayerStatus;
    /**
     * Last scale type passed to setVideoScale, including values outside 0..3 that reached the
     * engine as 0; it starts at 0, so a first request for 0 changes nothing.
     */
    private int mCurrentScaleType = 0;
    /**
     * Set to 2 by start() and to 1 by pause(); onSurfaceCreated replays the matching call so a new
     * surface resumes playback or keeps it paused.
     */
    private volatile int mCurrentState = 2;
    /**
     * Decode settings built by initPlayer; isUseSynchronizedPool and initNativePlayer read them,
     * so they must exist before the engine is created.
     */
    private PlayerOptions mSettings;
    private final String mInstanceId;
    private final String TAG;
    /**
     * resetHandler drops any callbacks pending on this handler when a surface is created.
     */
    private Handler mHandler;
    /**
     * Created on the first type 5 movie unless policy skips it, and torn down by
     * unRegisterLiveController; the live getters and setters do nothing while it is null.
     */
    private LiveControllerDecorator mLiveController;
    /**
     * Set whenever the engine is sent to sleep; onSurfaceCreated calls Wakeup while it is true.
     */
    private volatile boolean mNeedWakeup;
    /**
     * Last surface height, reapplied as the video rectangle when a window is attached or the
     * surface is recreated.
     */
    private int mRectHeight;
    private int mRectWidth;
    /**
     * Outer callback that receives buffer, time, mute and status notifications; its
     * getPlayerAdapter supplies mPlayerEventRecorder, so it must not be null at construction.
     */
    private PlayerCallback mCoreCallback;
    private final PlayerEventRecorder mPlayerEventRecorder;
    private QYPlayerControlConfig mControlConfig;
    /**
     * Callback handed to the engine at initialization; replaced by the pooled engine's own
     * listener when a reused engine is rewired, and set to null by release.
     */
    private PlayerCoreCallback mCallBack;
    /**
     * Movie parameters from the last setVideoPath; prepareVideo and onLivePrepareVideo dereference
     * it, so setVideoPath must run before them.
     */
    private MctoPlayerMovieParams info;
    private Surface mSurface;
    /**
     * 1 after stop or release, 2 while prepared and waiting for a surface, 3 once Start has been
     * called; every valid-state check treats 1 as a block on playback.
     */
    private volatile int mTargetOption;
    private MctoPlayerUserInfo mUserInfo;
    /**
     * Null until initNativePlayer obtains an engine and again after release; public methods check
     * it before delegating.
     */
    private PumaPlayerDecorator pumaPlayer;

    /**
     * Keeps the application context rather than the caller's, builds a log tag from the instance
     * id, and falls back to the default control config when none is given.
     */
    public QYPridaViaPlayer(Context paramContext, PlayerCoreCallback paramPlayerCoreCallback, QYPlayerControlConfig controlConfig, PlayerCallback paramPlayerCallback, String paramString)
    {
        this.mInstanceId = paramString;
        this.TAG = ("{Id:" + mInstanceId + "} {QYPridaViaPlayer}");
        this.mContext = paramContext.getApplicationContext();
        this.mControlConfig = (controlConfig != null ? controlConfig : QYPlayerControlConfig.getDefault());
        this.mCallBack = paramPlayerCoreCallback;
        this.mCoreCallback = paramPlayerCallback;
        this.mPlayerEventRecorder = this.mCoreCallback.getPlayerAdapter();
        this.mCorePlayerStatus = new PlayerFlags();
    }
    
    /**
     * Builds the app info extend_info string; for "abc" it returns {"platform_code":"abc"}, and an
     * empty string if building the JSON throws.
     */
    private String getAppInfo_extend_info(String platform_code)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform_code", platform_code);
            return jsonObject.toString();
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends command 2010 with an empty JSON object and reads render_effect from the reply; no
     * engine, an empty reply, unparsable JSON or a missing key all give 0.
     */
    private int getRenderEffect()
    {
        if (this.pumaPlayer != null)
        {
            String str = invokeQYPlayerCommand(2010, "{}");
            if (!TextUtils.isEmpty(str))
            {
                try
                {
                    return new JSONObject(str).optInt("render_effect", 0);
                }
                catch (JSONException e)
                {
                    PlayerLogger.w("PLAY_SDK_CORE", "; getRenderEffect() ", e.getMessage());
                    return 0;
                }
            }
        }
        return 0;
    }
    
    /**
     * Passes mSettings.decodeMode under the color_blindness_type key with command 2023; called at
     * the end of initNativePlayer, so the engine and settings both exist by then.
     */
    private void initColorBlindnessType()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("color_blindness_type", this.mSettings.decodeMode);
            PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "initColorBlindnessType:", jsonObject.toString()});
            this.pumaPlayer.InvokeMctoPlayerCommand(2023, jsonObject.toString());
            return;
        }
        catch (JSONException e)
        {
            PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "initColorBlindnessType error"});
        }
    }

    /**
     * Creates the live controller once, registering the engine's native id when an engine exists;
     * later calls reuse it and only prepare again with the current movie parameters and user.
     */
    private void initLiveController()
    {
        if (mLiveController == null)
        {
            mLiveController = new LiveControllerDecorator();
            mLiveController.Initialize(mCallBack);
            if (pumaPlayer != null) {
                mLiveController.RegisterPumaPlayer(pumaPlayer.GetNativePlayerID());
            }
        }
        mLiveController.Prepare(info, mUserInfo);
    }
    
    /**
     * Obtains an engine, from the synchronized pool when isUseSynchronizedPool allows it, then
     * either initializes a fresh one or rewires a reused one, and finally applies default playback
     * options. The whole span is recorded as the coreInit event and each phase's duration is
     * logged.
     */
    private void initNativePlayer(String platform_code)
    {
        long phaseStart = System.currentTimeMillis();
        PlayerLogger.traceArgs("PLAY_SDK", TAG, "begin initNativePlayer");
        mPlayerEventRecorder.beginEvent("coreInit");
        boolean isUsePool = isUseSynchronizedPool();
        try
        {
            // On CreatePumaPlayerException the trace is printed and pumaPlayer stays null, so the
            // configuration block is skipped and only the coreInit event is closed.
            pumaPlayer = PumaPlayerDecorator.obtainPlayer(isUsePool);
        }
        catch (CreatePumaPlayerException createException)
        {
            createException.printStackTrace();
        }
        
        long obtainEnd = System.currentTimeMillis();
        PlayerLogger.traceArgs("PLAY_SDK", TAG, " get pumaPlayer done. use time:", obtainEnd - phaseStart, "");
        long initStart;
        if (pumaPlayer != null)
        {
            initStart = System.currentTimeMillis();
            if (isUsePool)
            {
                // A pooled engine keeps its own listener, which must carry this instance id so its
                // events are attributed to this player.
                PlayerCoreCallback cb = pumaPlayer.getPlayerListener();
                if (cb != null) {
                    cb.setPlayerId(mInstanceId);
                }
            }
            pumaPlayer.setPlayerId(mInstanceId);
            // An engine that is already initialized came back from the pool with earlier state, so
            // speed, loop play and several options go back to defaults and the engine is woken
            // before reuse.
            if (pumaPlayer.initialized) {
                resetPumaState();
            }
            if (!pumaPlayer.initialized)
            {
                // A fresh engine gets mCallBack as both handler and data listener plus the decode
                // settings and platform code.
                MctoPlayerAppInfo info = new MctoPlayerAppInfo();
                info.handler = mCallBack;
                info.settings = mSettings;
                info.data_listener = mCallBack;
                info.extend_info = getAppInfo_extend_info(platform_code);
                info.data_listener = mCallBack;
                if (!pumaPlayer.initializeSdk(mCallBack, info, mContext))
                {
                    PlayerLogger.e("PLAY_SDK_CORE_API", TAG, "pumaPlayer.Initialize() ", Boolean.FALSE);
                    // When SDK initialization fails the method returns before the default options
                    // below are applied.
                    return;
                }
            }
            else
            {
                // A reused engine already has a listener object; this player's listeners, executor
                // and state flags are copied onto it and it becomes mCallBack, so getCallBack
                // returns the object the engine actually calls.
                this.pumaPlayer.getPlayerListener().setPlayerListener(mCallBack.getPlayerListener());
                this.pumaPlayer.getPlayerListener().setDataListener(mCallBack.getDataListener());
                this.pumaPlayer.getPlayerListener().setExecutor(mCallBack.getExecutor());
                this.pumaPlayer.getPlayerListener().setStateFlags(mCallBack.getStateFlags());
                mCallBack = pumaPlayer.getPlayerListener();
            }
            phaseStart = System.currentTimeMillis();
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " pumaPlayer.Initialize use time:", phaseStart - initStart, "");
            // Defaults applied to every engine, fresh or reused: skip settings, zoom type 0, full
            // volume, current login, a yoffset of 0 and sound on.
            pumaPlayer.SkipTitleAndTail(mSettings.skip_titles, mSettings.skip_trailer);
            pumaPlayer.Zoom(100, "{\"zoom_type\":0}");
            pumaPlayer.SetVolume(100, 100);
            pumaPlayer.Login(mUserInfo);
            pumaPlayer.InvokeMctoPlayerCommand(110, "{\"yoffset\":0}");
            pumaPlayer.SetMute(false);
            JSONObject thresholdJson = new JSONObject();
            try
            {
                // The policy string is parsed with a fallback; an unparsable value gives 0.6, or
                // 0.4 for a control config whose player type is 2, which reads its own policy key
                // instead.
                float threshold = NumberUtils.getDoubleValueFromStr(PlayerPolicyBridge.getMQiyiAndroidTechValue("player_size_change_threshold"), 0.6F);
                QYPlayerControlConfig controlConfig = mControlConfig;
                if ((controlConfig != null) && (controlConfig.getPlayerType() == 2))
                {
                    float feedThreshold = NumberUtils.getDoubleValueFromStr(PlayerPolicyBridge.getMQiyiAndroidTechValue("player_size_change_threshold_feed"), 0.4F);
                    thresholdJson.put("threshold", feedThreshold);
                }
                else
                {
                    thresholdJson.put("threshold", threshold);
                }
                pumaPlayer.InvokeMctoPlayerCommand(2045, thresholdJson.toString());
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The open:1 payload goes through InvokeMctoPlayerCommand directly, before the color
            // blindness setting is sent.
            pumaPlayer.InvokeMctoPlayerCommand(7, "{\"open\":1}");
            initColorBlindnessType();
            long paramsEnd = System.currentTimeMillis();
            PlayerLogger.traceArgs("PLAY_SDK", TAG, " set pumaPlayer params use time:", paramsEnd - phaseStart, "");
        }
        this.mPlayerEventRecorder.endEvent("coreInit");
    }
    
    /**
     * Returns true as soon as one reason to stay awake holds, checked in order: audio-only mode,
     * backstage play config, engine-reported online video, then the muted or hidden flag.
     * setPumaPlayerSleep skips sleeping on true.
     */
    private boolean interruptSleep()
    {
        boolean flag = isCurrentAudioMode();
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, ", isCurrentAudioMode = ", Boolean.valueOf(flag)});
        if (flag) {
            return true;
        }
        flag = mControlConfig.isBackstagePlay();
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, ", isBackstagePlay = ", Boolean.valueOf(flag)});
        if (flag) {
            return true;
        }
        flag = isOnlineAudioPlaying();
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, ", isBackstagePlay = ", Boolean.valueOf(flag)});
        if (flag) {
            return true;
        }
        flag = isCurrentPlayBackground();
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, ", isCurrentPlayBackground = ", Boolean.valueOf(flag)});
        return flag;
    }
    
    /**
     * Audio-only playback can proceed without a surface when an engine exists, its current track
     * is audio only and the player has not been stopped or released.
     */
    private boolean isAudioModeVaildPlayState()
    {
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "AudioMode: ", "getTargetOption:" + this.mTargetOption, "pumaPlayer:", this.pumaPlayer});
        return (this.pumaPlayer != null) && (isCurrentAudioMode()) && (this.mTargetOption != 1);
    }

    /**
     * Same test as isAudioModeVaildPlayState but based on the prepared movie parameters instead of
     * the engine's current track; startVideo uses it.
     */
    private boolean isAudioModeVaildPlayStateByMovieInfo()
    {
    	PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "AudioMode: ", "getTargetOption:" + this.mTargetOption, "pumaPlayer:", this.pumaPlayer});
    	return (this.pumaPlayer != null) && (isCurrentAudioModeByMovieInfo()) && (this.mTargetOption != 1);
    }
    
    /**
     * Order matters: the paused flag forces false first, then the muted flag forces true, and only
     * then the current audio track's extend_info decides. Example: extend_info
     * {"only_play_audio":1} gives true, while {"only_play_audio":0}, a missing key or unparsable
     * text gives false.
     */
    private boolean isCurrentAudioMode()
    {
        JSONObject jsonObject = null;
        String text = null;
        boolean result = isPlayAudioModeAd();
        String tag;
        if (result)
        {
            PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, " current isPlayAudioModeAd = true"});
            result = false;
            return result;
        }
        result = isPlayBackground();
        if (result)
        {
            tag = this.TAG;
            text = " current isPlayBackground = true";
            PlayerLogger.e("PLAY_SDK_CORE", new Object[]{tag, text});
            result = true;
            return result;
        }
        tag = this.TAG;
        String message = " current isPlayBackground = false";
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{tag, message});
        Object audioTrack;
        if (pumaPlayer != null)
        {
            audioTrack = pumaPlayer.GetCurrentAudioTrack();
            if (audioTrack != null)
            {
                text = ((MctoPlayerAudioTrackLanguage)audioTrack).extend_info;
                if (!TextUtils.isEmpty(text)) {
                    try
                    {
                        jsonObject = new JSONObject(text);
                        if (jsonObject.has("only_play_audio")) {
                            if (jsonObject.getInt("only_play_audio") == 1)
                            {
                                PlayerLogger.d("PLAY_SDK_CORE", "current audio mode = true");
                                result = true;
                                return result;
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        PlayerLogger.d("PLAY_SDK_CORE", "current audio mode = false");
        return false;
    }

    /**
     * Reads info.extend_info; {"only_play_audio":1} gives true, and a null info, empty text, other
     * values or a JSON error give false.
     */
    private boolean isCurrentAudioModeByMovieInfo()
    {
        String extendInfo = null;
        JSONObject jsonObject = null;
        if (info != null)
        {
            extendInfo = info.extend_info;
            if (!TextUtils.isEmpty(extendInfo)) {
                try
                {
                    jsonObject = new JSONObject(extendInfo);
                    if (jsonObject.has("only_play_audio")) {
                        if (jsonObject.getInt("only_play_audio") == 1) {
                            PlayerLogger.d("PLAY_SDK_CORE", "current audio mode = true");
                            return true;
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * True when either the muted or the hidden flag is set.
     */
    private boolean isCurrentPlayBackground()
    {
        boolean flag_playBackground;
        if (mCorePlayerStatus != null) {
            flag_playBackground = mCorePlayerStatus.isMuted() || mCorePlayerStatus.isHidden();
        } else {
            flag_playBackground = false;
        }
        return flag_playBackground;
    }
    
    /**
     * True only when the engine reports video info and that info says isOnlineVideo.
     */
    private boolean isOnlineAudioPlaying()
    {
        boolean flag = false;
        QYVideoInfo videoInfo = getVideoInfo();
        if ((videoInfo != null) && (videoInfo.isOnlineVideo())) {
            flag = true;
        }
        return flag;
    }
    
    private boolean isOnlineAudioValidPlayState()
    {
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "OnlineVideo: ", "getTargetOption:" + this.mTargetOption, "pumaPlayer:", this.pumaPlayer});
        return (this.pumaPlayer != null) && (isOnlineAudioPlaying()) && (this.mTargetOption != 1);
    }
    
    /**
     * The pool is used only when policy enables it, settings exist, selectedTrack is -1, the
     * settings' extend_info is empty and the manager has the synchronized pool enabled; any one
     * failing means a new engine is created.
     */
    private boolean isUseSynchronizedPool()
    {
        if ((PlayerPolicyBridge.usePumaPlayerPool()) && (this.mSettings != null) && (this.mSettings.selectedTrack == -1) && (TextUtils.isEmpty(this.mSettings.extend_info)) && (PridaViaManager.getInstance().isSynchronizedPoolEnabled())) {
            return true;
        }
        return false;
    }
    
    /**
     * Video playback needs an engine, a non-null surface that still reports isValid, and a target
     * option other than 1; the inputs and result are logged each time.
     */
    private boolean isVaildPlayState()
    {
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "getTargetOption:" + this.mTargetOption, "; mSurface:", this.mSurface, "; mSurface.isValid():", (this.mSurface != null ? Boolean.valueOf(this.mSurface.isValid()) : "null"), "; pumaPlayer:", this.pumaPlayer});
        boolean flag;
        if ((this.pumaPlayer != null) && (this.mSurface != null) && (this.mSurface.isValid()) && (this.mTargetOption != 1)) {
            flag = true;
        } else {
            flag = false;
        }
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, "isVaildPlayState = ", Boolean.valueOf(flag)});
        return flag;
    }
    
    /**
     * Records a prepareMovie event, calls PrepareMovie and forwards its long result to
     * onBufferUpdate, sets the target option to 2 and then tries startVideo, which moves it to 3
     * when playback can begin.
     */
    private void prepareVideo()
    {
        if (pumaPlayer != null)
        {
            PlayerEvent event = new PlayerEvent("prepareMovie");
            // info is dereferenced without a check, so setVideoPath must have built it first.
            event.putExtra("type", "" + info.type);
            event.putExtra("tvid", info.tvid);
            event.putExtra("start_time", "" + info.start_time);
            mPlayerEventRecorder.addEvent(event);
            long movieResult = pumaPlayer.PrepareMovie(info);
            if (mCoreCallback != null) {
                mCoreCallback.onBufferUpdate(movieResult);
            }
            setTargetOptionLog(2);
            mTargetOption = 2;
            startVideo();
        }
    }
    
    /**
     * Clears every pending callback and message and drops the handler so none of them runs after a
     * new surface arrives.
     */
    private void resetHandler()
    {
        if (mHandler != null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
            PlayerLogger.d(TAG, "mHandler removeSleepCallbacksAndMessages");
        }
    }
    
    /**
     * Restores speed 100, loop play off and several option payloads on a reused pooled engine,
     * then wakes it; every call sends its payload directly, so mCloseVideoStream is not updated
     * here.
     */
    private void resetPumaState()
    {
        pumaPlayer.InvokeMctoPlayerCommand(2018, "{\"playback_speed\":100}");
        pumaPlayer.InvokeMctoPlayerCommand(18, "{\"set_abs_open\":0}");
        pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
        pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":0}");
        updateLoopPlyConfig(false);
        pumaPlayer.InvokeMctoPlayerCommand(2012, "{\"enabled\":0}");
        pumaPlayer.Wakeup();
    }
    
    /**
     * Only command 3 with a non-null payload is inspected; "open" defaults to 1, bad JSON also
     * yields 1, and a value of 1 detaches the window. Example: {"open":0} keeps the window, {}
     * detaches it.
     */
    private void setCloseVideoStream(int command, String params)
    {
        if ((params != null) && (command == 3)) {
            try
            {
                JSONObject jsonObject = new JSONObject(params);
                mCloseVideoStream = jsonObject.optInt("open", 1);
            }
            catch (JSONException e)
            {
                mCloseVideoStream = 1;
            }
            if (mCloseVideoStream == 1) {
                pumaPlayer.SetWindow(null, 0);
            }
        }
    }
    
    /**
     * Puts the engine to sleep only when interruptSleep is false and needCheckInterruptSleep is
     * false; a sleep is reported to traffic statistics with the current tvid, or "" without movie
     * info, and mNeedWakeup is set.
     */
    private void setPumaPlayerSleep(boolean needCheckInterruptSleep)
    {
        if (interruptSleep()) {
            return;
        }
        String tvId = info != null ? info.tvid : "";
        // onSurfaceDestroy passes true when the unlive backstage command answers status 1, which
        // leaves the engine awake.
        if (!needCheckInterruptSleep)
        {
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics(tvId, "sleep");
            if (pumaPlayer != null) {
                pumaPlayer.Sleep();
            }
            mNeedWakeup = true;
            PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "setPumaPlayerSleep mNeedWakeup = ", Boolean.valueOf(this.mNeedWakeup) });
        }
    }
    
    private void setTargetOptionLog(int targetOption)
    {
        PlayerLogger.e("PLAY_SDK_CORE", new Object[]{this.TAG, " setTargetOption:" + targetOption});

    }

    /**
     * Ignores calls without an engine or with an unchanged scale; values 0..3 pass through,
     * anything else is sent as 0 though the requested value is still stored.
     */
    private void setVideoScale(int scale)
    {
        if ((pumaPlayer != null) && (scale != mCurrentScaleType))
        {
            mCurrentScaleType = scale;
            if ((scale == 0) || (scale == 1) || (scale == 2) || (scale == 3)) {
                pumaPlayer.SetVideoScale(scale);
            } else {
                pumaPlayer.SetVideoScale(0);
            }
            int renderEffect = getRenderEffect();
            boolean hasCustomEffect = false;
            // Render effects 2..5 are kept as they are; otherwise scale 3 asks for effect 6 and
            // every other scale for effect 1, both through invokeQYPlayerCommand.
            if ((renderEffect > 1) && (renderEffect < 6)) {
                hasCustomEffect = true;
            }
            if (!hasCustomEffect) {
                if (scale == 3) {
                    invokeQYPlayerCommand(2002, "{\"render_effect\":6}");
                } else {
                    invokeQYPlayerCommand(2002, "{\"render_effect\":1}");
                }
            }
        }
    }
    
    /**
     * Attaches mSurface only in a valid play state and only when the engine is not already holding
     * that same surface object; an existing different window is detached first, and the change is
     * recorded as a setWindow event.
     */
    private void setWindow()
    {
        if (isVaildPlayState())
        {
            if (pumaPlayer == null) {
                return;
            }
            Object window = pumaPlayer.GetWindow();
            PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "; setWindow window:", window, " mSurface:", this.mSurface });
            if (window != null)
            {
                if (window == mSurface) {
                    return;
                }
            }
            mPlayerEventRecorder.beginEvent("setWindow");
            if (window != null) {
                pumaPlayer.SetWindow(null, 0);
            }
            pumaPlayer.SetWindow(mSurface, 3);
            mPlayerEventRecorder.endEvent("setWindow");
        }
    }

    /**
     * Three outcomes: with a valid surface, the window is attached if missing and Start moves the
     * target option to 3; without one, audio-only or backstage configs still call Start; otherwise
     * the target option is left at 2 for onSurfaceCreated to retry.
     */
    private void startVideo()
    {
        if (pumaPlayer == null) {
            return;
        }
        if (isVaildPlayState())
        {
            // The window and rectangle are set only when the engine has none, so a window attached
            // earlier is kept as is.
            if (pumaPlayer.GetWindow() == null)
            {
                pumaPlayer.SetWindow(mSurface, 3);
                pumaPlayer.SetVideoRect(0, 0, this.mRectWidth, this.mRectHeight);
                if (mControlConfig.isStopRenderOnPause()) {
                    pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
                }
                PlayerEvent playerEvent2 = new PlayerEvent("setWindow");
                playerEvent2.putExtra("viewtype", "3");
                mPlayerEventRecorder.recordEvent(playerEvent2);
                PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "; startVideo ==", this.mSurface });
            }
            else
            {
                PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "; startVideo == GetWindow ", pumaPlayer.GetWindow() });
            }
            mPlayerEventRecorder.log("coreBeginPlay");
            pumaPlayer.Start();
            this.mTargetOption = 3;
            setTargetOptionLog(mTargetOption);
        }
        else
        {
            // Without a usable surface, Start is still called for audio-only movie parameters or
            // either backstage config.
            if ((isAudioModeVaildPlayStateByMovieInfo())
                    || (mControlConfig.isBackstagePlay()) || (mControlConfig.isBackstagePlay4Unlive()))
            {
                mPlayerEventRecorder.log("coreBeginPlay");
                if (mControlConfig.isBackstagePlay()) {
                    // Backstage play sends open:0 directly, so setCloseVideoStream does not see it
                    // and mCloseVideoStream keeps its earlier value.
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
                }
                pumaPlayer.Start();
                mTargetOption = 3;
                setTargetOptionLog(mTargetOption);
                PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "; AudioMode: call puma Start() target option = ", Integer.valueOf(mTargetOption) });
                return;
            }
            // No surface and no audio condition: the wait is logged and the target option stays 2
            // until a surface is created.
            mPlayerEventRecorder.log("coreWaitForSurface");
            setTargetOptionLog(2);
            mTargetOption = 2;
        }
    }
    
    /**
     * The native id is reset to 0 before the controller is released and dropped, so the next live
     * movie creates a fresh one.
     */
    private void unRegisterLiveController()
    {
        if (mLiveController != null)
        {
            mLiveController.RegisterPumaPlayer(0L);
            mLiveController.Release();
            mLiveController = null;
        }
    }

    /**
     * Sends loopplay 1 or 0 with command 19; callers must ensure pumaPlayer is not null, since it
     * is dereferenced here.
     */
    private void updateLoopPlyConfig(boolean loop)
    {
        String playloopcmd;
        if (loop) {
            playloopcmd = "{\"loopplay\":1}";
        } else {
            playloopcmd = "{\"loopplay\":0}";
        }
        pumaPlayer.InvokeMctoPlayerCommand(19, playloopcmd);
    }

    public void Zoom(int aZoomType, String data)
    {
        if (pumaPlayer != null) {
            pumaPlayer.Zoom(aZoomType, data);
        }
    }
    
    /**
     * Queues a movie of type 0 whose setting holds only an empty audio track and an empty
     * bitstream; setPlayBackground(true) calls it.
     */
    public void cancelSetNextMovie()
    {
        if (pumaPlayer != null)
        {
            MctoPlayerMovieParams movieParams = new MctoPlayerMovieParams();
            MctoPlayerMovieSetting playerMovieSetting = new MctoPlayerMovieSetting();
            playerMovieSetting.audiotrack_lang = new MctoPlayerAudioTrackLanguage();
            playerMovieSetting.bitstream = new MctoPlayerVideostream();
            movieParams.player_movie_setting = playerMovieSetting;
            movieParams.type = 0;
            pumaPlayer.SetNextMovie(movieParams);
        }
    }
    
    /**
     * Requests a snapshot with snapshotmode 1 and the given down_sampling; if building the JSON
     * throws, whatever was put so far is still sent.
     */
    public void capturePicture(int down_sampling)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("snapshotmode", 1);
            jsonObject.put("down_sampling", down_sampling);
        }
        catch (JSONException e)
        {
            PlayerLogger.traceArgs(this.TAG, "capturePicture with exception, reason = ", e.getMessage());
        }
        if (pumaPlayer != null) {
            pumaPlayer.SnapShot(jsonObject.toString());
        }
    }
    
    public void changeAudioTrack(MctoPlayerAudioTrackLanguage audioTrackLanguage)
    {
        if (pumaPlayer != null) 
        	pumaPlayer.switchAudioStream(audioTrackLanguage);
        
    }

    @Deprecated
    public void changeSubtitle(int subType){}
    
    public void changeSubtitle(String subType)
    {
        if (pumaPlayer != null) 
            pumaPlayer.SwitchSubtitle(subType);
    }
    
    /**
     * Sends the speed unchanged as playback_speed; resetPumaState uses 100 for a reused engine.
     */
    public void changeVideoSpeed(int speed)
    {
        try
        {
            JSONObject jSONObjectPlaySpeed = new JSONObject();
            jSONObjectPlaySpeed.put("playback_speed", speed);
            if (pumaPlayer != null) {
                pumaPlayer.InvokeMctoPlayerCommand(2018, jSONObjectPlaySpeed.toString());
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the rate through V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE and adds switch parameters only for
     * switch mode 1; any other mode passes null switch parameters.
     */
    public void changeRate(PlayerRate playerRate)
    {
        if ((pumaPlayer != null) && (playerRate != null))
        {
            MctoPlayerVideostream bitStream = new MctoPlayerVideostream(BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(playerRate.getRate()), playerRate.getHdrType(), playerRate.getFrameRate(),playerRate.getExtendInfo());
            MctoPlayerSwitchStreamParams switchStreamParams = null;
            if (playerRate.getSwitchMode() == 1)
            {
                switchStreamParams = new MctoPlayerSwitchStreamParams();
                switchStreamParams.switch_mode = 1;
                switchStreamParams.extend_info = playerRate.getSwitchParams();
            }
            pumaPlayer.switchBitStream(bitStream, switchStreamParams);
        }
    }

    /**
     * Builds the bitstream the same way as changeRate, converts the audio track with
     * AudioTrackConverter and switches both in one SwitchStream call.
     */
    public void changeZqyhRateAndAudioTrack(PlayerRate playerRate, AudioTrack audioTrack)
    {
        if ((pumaPlayer != null) && (playerRate != null))
        {
            MctoPlayerVideostream bitStream = new MctoPlayerVideostream(BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(playerRate.getRate()), playerRate.getHdrType(), playerRate.getFrameRate(),playerRate.getExtendInfo());
            MctoPlayerSwitchStreamParams switchStreamParams = null;
            if (playerRate.getSwitchMode() == 1)
            {
                switchStreamParams = new MctoPlayerSwitchStreamParams();
                switchStreamParams.switch_mode = 1;
                switchStreamParams.extend_info = playerRate.getSwitchParams();
            }
            MctoPlayerAudioTrackLanguage audioTrackLanguage = AudioTrackConverter.toLanguage(audioTrack);
            pumaPlayer.SwitchStream(bitStream, audioTrackLanguage, switchStreamParams);
        }
    }
    
    /**
     * Converts the ad countdown from milliseconds to rounded seconds; for example 2500 ms gives 3
     * and 1499 ms gives 1.
     */
    public int getAdsTimeLength()
    {
        int i = 0;
        if (pumaPlayer != null) {
            i = Math.round(pumaPlayer.GetADCountDown() / 1000.0F);
        }
        return i;
    }
    
    public int getAdsTimeLengthMillions()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetADCountDown();
        }
        return 0;
    }
    
    public MctoPlayerAudioTrackLanguage[] getAudioTracks()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetAudioTracks();
        }
        return null;
    }

    /**
     * Returns an empty list without an engine or when the engine gives no streams for the current
     * audio track; otherwise a fixed-size list backed by the returned array.
     */
    public List<MctoPlayerVideostream> getBitRates()
    {
        PlayerLogger.traceArgs("PLAY_SDK", TAG, "; #getBitRates.");
        if (pumaPlayer == null) {
            return Collections.EMPTY_LIST;
        }
        MctoPlayerVideostream[] rates = pumaPlayer.GetBitStreams(getCurrentAudioTrack());
        if (rates == null) {
            return Collections.EMPTY_LIST;
        }
        return Arrays.asList(rates);
    }

    public int getBufferLength()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetBufferLength();
        }
        return 0;
    }
    
    public PlayerCoreCallback getCallBack()
    {
        return mCallBack;
    }
    
    /**
     * Without an engine it returns a new empty track rather than null.
     */
    public MctoPlayerAudioTrackLanguage getCurrentAudioTrack()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentAudioTrack();
        }
        return new MctoPlayerAudioTrackLanguage();
    }

    /**
     * Without an engine, or when the native call throws UnsatisfiedLinkError or
     * MctoPlayerInvalidException, it returns a new stream whose bitstream is 200.
     */
    public MctoPlayerVideostream getCurrentBitRate()
    {
        MctoPlayerVideostream bitStream = new MctoPlayerVideostream();
        if (pumaPlayer == null) {
            bitStream.bitstream = 200;
            return bitStream;
        }
        try
        {
            bitStream = pumaPlayer.GetCurrentBitStream();
        }
        catch (UnsatisfiedLinkError error)
        {
            bitStream.bitstream = 200;
        }
        catch (MctoPlayerInvalidException error)
        {
            bitStream.bitstream = 200;
        }
        return bitStream;
    }
    
    public long getCurrentPosition()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetTime();
        }
        return 0L;
    }
    
    public String getCurrentSubtitleLanguage()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetCurrentSubtitleLanguage();
        }
        return "";
    }
    
    public long getDuration()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetDuration();
        }
        return 0L;
    }
    
    public long getEPGServerTime()
    {
        if (mLiveController != null) {
            return mLiveController.GetServerTime();
        }
        return 0L;
    }
    
    public String getMovieJSON()
    {
        if (pumaPlayer == null) {
            return "";
        }
        return pumaPlayer.GetMovieJSON();
    }
    
    /**
     * Keeps only the low 12 bits of the engine state; for example 0x1003 becomes 0x003.
     */
    public int getPlayerState()
    {
        if (pumaPlayer != null) {
            return 0xFFF & pumaPlayer.GetState();
        }
        return 0;
    }

    public int getScaleType()
    {
        return this.mCurrentScaleType;
    }
    
    /**
     * Returns null without an engine or when the native method cannot be linked.
     */
    public String getSubtitleLanguages()
    {
        if (pumaPlayer == null) {
            return null;
        }
        try
        {
            return pumaPlayer.GetSubtitleLanguages();
        }
        catch (UnsatisfiedLinkError error)
        {
        }
        return null;
    }
    
    /**
     * Wraps the engine's video info in a QYVideoInfo, or returns null when there is no engine or
     * no info.
     */
    public QYVideoInfo getVideoInfo()
    {
        if (pumaPlayer != null)
        {
            MctoPlayerVideoInfo playerVideoInfo = pumaPlayer.GetVideoInfo();
            if (playerVideoInfo != null) {
                return new QYVideoInfo(playerVideoInfo);
            }
        }
        return null;
    }
    
    public Object getWindwo()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.GetWindow();
        }
        return null;
    }
    
    /**
     * Replaces the settings and user on every call, but creates the engine only when none exists
     * yet.
     */
    public void initPlayer(PlaybackRequest request, MctoPlayerUserInfo userInfo)
    {
        mSettings = MovieParamsBuilder.buildDecodeResult(request);
        mUserInfo = userInfo;
        if (pumaPlayer == null) {
            initNativePlayer(MovieParamsBuilder.getPlatformCode());
        }
    }

    /**
     * for ads
     */
    public String invokeQYPlayerAdCommand(int command, String params)
    {
        String ret = "";
        if (pumaPlayer != null)
        {
            // Command 3 payloads update mCloseVideoStream before the ad command is forwarded.
            setCloseVideoStream(command, params);
            ret = pumaPlayer.InvokeAdCommand(command, params);
        }
        return ret;
    }

    /**
     * Forwards a command and returns the engine's reply, or "" when there is no engine. Command
     * 2002 whose payload sets render_effect to 6 is answered with "" and not forwarded; unparsable
     * payloads are still forwarded.
     */
    public String invokeQYPlayerCommand(int command, String params)
    {
        String ret = "";
        if (pumaPlayer != null)
        {
            setCloseVideoStream(command, params);
            if (command == 2002) {
                try
                {
                    JSONObject jSONObject = new JSONObject(params);
                    if (jSONObject.has("render_effect") && jSONObject.getInt("render_effect") == 6) {
                        return "";
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            ret = pumaPlayer.InvokeMctoPlayerCommand(command, params);
        }
        return ret;
    }
    
    /**
     * Reads the paused flag of mCorePlayerStatus, which setPlayAudioModeAd writes.
     */
    public boolean isPlayAudioModeAd()
    {
        if (mCorePlayerStatus != null) {
            return mCorePlayerStatus.isPaused();
        }
        return false;
    }
    
    /**
     * Reads the muted flag of mCorePlayerStatus, which setPlayBackground writes.
     */
    public boolean isPlayBackground()
    {
        if (mCorePlayerStatus != null) {
            return mCorePlayerStatus.isMuted();
        }
        return false;
    }
    
    /**
     * Compares against the stored user before replacing it, so the result reflects the previous
     * login; a null user keeps the stored one but is still passed to Login.
     */
    public boolean login(MctoPlayerUserInfo userInfo)
    {
        boolean same_user = MovieParamsBuilder.isSameUser(userInfo, this.mUserInfo);
        if (userInfo != null) {
            this.mUserInfo = userInfo;
        }
        if (pumaPlayer != null) {
            pumaPlayer.Login(userInfo);
        }
        return same_user;
    }
    
    public void logout()
    {
        if (pumaPlayer != null) {
            pumaPlayer.Logout();
        }
    }
    
    public void notifyPrepareMovieSync(long playerId, String params)
    {
        if (mCoreCallback != null) {
            mCoreCallback.onPlaybackStatusChanged(playerId, params);
        }
    }
    
    /**
     * Fills the live start time and data into the stored movie parameters and prepares the movie;
     * info must already exist from setVideoPath.
     */
    public void onLivePrepareVideo(long start_time, String vrs_vd_data)
    {
        info.start_time = start_time;
        info.vrs_vd_data = vrs_vd_data;
        prepareVideo();
        PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "; livecallback, PrepareVideo" });
    }
    
    /**
     * Stores the surface and size for later attachment and updates the video rectangle right away
     * when an engine exists.
     */
    public void onSurfaceChanged(Surface surface, int format, int width, int height)
    {
        mSurface = surface;
        mRectWidth = width;
        mRectHeight = height;
        if (pumaPlayer != null)
        {
            pumaPlayer.SetVideoRect(0, 0, width, height);
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }
        PlayerLogger.traceArgs("PLAY_SDK_CORE", new Object[] { this.TAG, "; onSurfaceChanged:  width=", Integer.valueOf(width), " height=", Integer.valueOf(height), " format=", Integer.valueOf(format) });
    }
    
    /**
     * Stores the new surface and size and clears the handler, then in a valid play state
     * reattaches the window, wakes a sleeping engine, resumes any start that was waiting, restores
     * backstage options and replays the last start or pause. A NullPointerException in this
     * sequence is logged instead of thrown.
     */
    public void onSurfaceCreated(Surface surface, int width, int height)
    {
        mSurface = surface;
        mRectWidth = width;
        mRectHeight = height;
        resetHandler();
        if (pumaPlayer != null)
        {
            mPlayerEventRecorder.endEvent("surfaceCreate");
            try
            {
                if (isVaildPlayState())
                {
                    setWindow();
                    PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, " mNeedWakeup = ", Boolean.valueOf(this.mNeedWakeup) });
                    if (mNeedWakeup) {
                        String tvId = info != null ? info.tvid : "";
                        PlayerTrafficeTool.deliverJniActionTrafficeStatistics(tvId, "wakeup");
                        pumaPlayer.Wakeup();
                    }
                    // A target option of 2 means prepareVideo or startVideo ran while no surface
                    // was available, so the start is retried now.
                    if (mTargetOption == 2) {
                        startVideo();
                    }
                    // Reverses the open:0 that onSurfaceDestroy or startVideo sent for backstage
                    // play.
                    if (mControlConfig.isBackstagePlay()) {
                        pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":1}");
                    }
                    if (mControlConfig.isBackstagePlay4Unlive()) {
                        pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":0}");
                    }
                    // mCurrentState 2 means the last request was start, so playback resumes;
                    // otherwise it is paused again.
                    if (mCurrentState == 2) {
                        start();
                    } else {
                        pause();
                    }
                    if (pumaPlayer != null)
                    {
                        pumaPlayer.SetVideoRect(0, 0, mRectWidth, mRectHeight);
                        if (mControlConfig.isStopRenderOnPause()) {
                            pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
                        }
                    }
                    PlayerLogger.traceArgs("PLAY_SDK_CORE", this.TAG, "; onSurfaceCreated width=", this.mRectWidth, " height=", this.mRectHeight, " mTargetOption=", this.mTargetOption);
                }
            }
            catch (NullPointerException e)
            {
                PlayerLogger.w("PLAY_SDK_CORE", new Object[] {this.TAG, e.getMessage()});
            }
        }
    }

    /**
     * Detaches the surface from the engine and, unless playback was stopped or released, decides
     * through setPumaPlayerSleep whether the engine sleeps. Backstage configs send their options
     * before the window is removed.
     */
    public void onSurfaceDestroy()
    {
        try
        {
            if (pumaPlayer != null)
            {
                mSurface = null;
                boolean needCheckInterruptSleep = false;
                if (mControlConfig.isBackstagePlay()) {
                    pumaPlayer.InvokeMctoPlayerCommand(3, "{\"open\":0}");
                }
                if (mControlConfig.isBackstagePlay4Unlive())
                {
                    // The reply is parsed as JSON; status 1 sets needCheckInterruptSleep so the
                    // engine is not put to sleep, and a parse failure leaves it false.
                    String ret = pumaPlayer.InvokeMctoPlayerCommand(108, "{\"open\":1}");
                    try
                    {
                        JSONObject jsonObject = new JSONObject(ret);
                        if (jsonObject.optInt("status") == 1) {
                            needCheckInterruptSleep = true;
                        } else {
                            needCheckInterruptSleep = false;
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                pumaPlayer.SetWindow(null, 0);
                // A target option of 1 means stop or release already ran, so no sleep is
                // attempted.
                if (this.mTargetOption == 1)
                {
                    return;
                }
                this.mCoreCallback.getCoreHandler();
                boolean isPlayBackground = isPlayBackground();
                int playerSleepDelayTime = PlayerPolicyBridge.getSetPlayerSleepDelayTime();
                PlayerLogger.traceArgs("PLAY_SDK_CORE", this.TAG, "; needCheckInterruptSleep =  ", Boolean.FALSE, ",  isPlayBackground = ", Boolean.valueOf(isPlayBackground), ",  playerSleepDelayTime = ", Integer.valueOf(playerSleepDelayTime));
                PlayerLogger.traceArgs("PLAY_SDK_CORE", this.TAG, "; setPumaPlayerSleep  =  ", Boolean.valueOf(needCheckInterruptSleep));
                setPumaPlayerSleep(needCheckInterruptSleep);
            }
        }
        catch (NullPointerException e)
        {
            PlayerLogger.w("PLAY_SDK_CORE", new Object[] {this.TAG, e.getMessage()});
        }
        PlayerLogger.traceArgs("PLAY_SDK_CORE", this.TAG, "; onSurfaceDestroy ", mTargetOption);
    }

    /**
     * Records the paused state before touching the engine, so a later surface creation replays
     * pause. Loading is paused too unless the hang-up callback config is on, the policy function
     * is enabled and either the config or the SDK policy asks for it.
     */
    public void pause()
    {
        mCurrentState = 1;
        if (pumaPlayer != null)
        {
            pumaPlayer.Pause();
            if ((!mControlConfig.isHangUpCallback())
                    && (PlayerPolicyBridge.isStopLoadOnPauseFunction())
                    && ((mControlConfig.isPauseLoadOnPause()) || (PlayerPolicyBridge.isStopLoadOnPause4SDK()))) {
                pumaPlayer.PauseLoad();
            }
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":1}");
            }
        }
    }
    
    /**
     * Releases the live controller first, then the engine; the target option becomes 1 and both
     * the engine and mCallBack are dropped, so most later calls do nothing.
     */
    public void release()
    {
        unRegisterLiveController();
        if (pumaPlayer != null)
        {
            mPlayerEventRecorder.beginEvent("coreRelease");
            pumaPlayer.Release();
            setTargetOptionLog(1);
            this.mTargetOption = 1;
            pumaPlayer = null;
            mCallBack = null;
            mPlayerEventRecorder.endEvent("coreRelease");
        }
    }
    
    public void seekTo(long seekTimeMsec)
    {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", this.TAG, "; long seekTo: " + seekTimeMsec);
        if (pumaPlayer != null) {
            pumaPlayer.SeekTo(seekTimeMsec);
        }
    }
    
    public void setLiveMessage(int messageType, String message)
    {
        if (mLiveController != null) {
            mLiveController.SetLiveMessage(messageType, message);
        }
    }
    
    /**
     * Only status is forwarded; playmode is not used.
     */
    public void setLiveStatus(int playmode, int status)
    {
        if (mLiveController != null) {
            mLiveController.SetLiveStatus(status);
        }
    }
    
    /**
     * The mute is passed to the engine when one exists and reported to the outer callback in both
     * cases.
     */
    public void setMute(boolean mute)
    {
        if (pumaPlayer != null) {
            pumaPlayer.SetMute(mute);
        }
        if (mCoreCallback != null) {
            mCoreCallback.onSetMute(mute);
        }
    }

    /**
     * Builds parameters for the next movie, applies its skip and loop settings, and reports the
     * value returned by SetNextMovie through onTimeUpdate; ignored after stop or release.
     */
    public void setNextMovieInfo(PlayParams playParams)
    {
        if ((pumaPlayer != null) && (mTargetOption != 1))
        {
            MctoPlayerMovieParams movieParams = MovieParamsBuilder.buildMovieParams(playParams, this.mControlConfig, false);
            long duration = pumaPlayer.SetNextMovie(movieParams);
            pumaPlayer.SkipTitleAndTail(playParams.isAutoSkipTitle(), playParams.isAutoSkipTail());
            updateLoopPlyConfig(playParams.isLoopPlay());
            if (mCoreCallback != null) {
                mCoreCallback.onTimeUpdate(duration);
            }
        }
    }
    
    public void setPlayAudioModeAd(boolean isAd)
    {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setPaused(isAd);
        }
    }
    
    /**
     * Setting background true also calls cancelSetNextMovie; clearing it only resets the muted
     * flag.
     */
    public void setPlayBackground(boolean background)
    {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setMuted(background);
        }
        if (background) {
            cancelSetNextMovie();
        }
    }
    
    /**
     * Sets the hidden flag, which isCurrentPlayBackground reads together with the muted flag.
     */
    public void setPlayBackgroundInAdvance(boolean hide)
    {
        if (mCorePlayerStatus != null) {
            mCorePlayerStatus.setHidden(hide);
        }
    }
    
    /**
     * Sleeps without the interruptSleep checks and always sets mNeedWakeup.
     */
    public void setSleep()
    {
        if (pumaPlayer != null) {
            pumaPlayer.Sleep();
        }
        mNeedWakeup = true;
        PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, "setSleep mNeedWakeup = ", Boolean.valueOf(this.mNeedWakeup) });
    }

    public void setSurface(Surface surface)
    {
        mSurface = surface;
        PlayerLogger.e("PLAY_SDK_CORE", new Object[] { TAG, "setSurface" });
    }

    /**
     * Only on API level 30 and above; a rate of 0 uses the default compatibility and any other
     * rate the fixed-source one. An IllegalStateException from the surface is logged.
     */
    public void setSurfaceFrameRate(float frameRate)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int compatibility = frameRate == 0 ? Surface.FRAME_RATE_COMPATIBILITY_DEFAULT : Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE;
            try {
              mSurface.setFrameRate(frameRate, compatibility);
            } catch (IllegalStateException e) {
                PlayerLogger.i(TAG, "Failed to call Surface.setFrameRate", e);
            }
        }
    }

    /**
     * Applies skip, extra header commands and loop settings to the engine, then builds the movie
     * parameters. Type 5 goes to the live controller unless both the control config and policy
     * skip it; type 11 prepares the live environment and then the movie like every other type.
     */
    public void setVideoPath(PlayParams playParams)
    {
        if (playParams == null) {
            return;
        }
        PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, " setVideoPath " });
        if (this.pumaPlayer != null)
        {
            boolean autoSkipTitle = playParams.isAutoSkipTitle();
            boolean autoSkipTail = playParams.isAutoSkipTail();
            this.pumaPlayer.SkipTitleAndTail(autoSkipTitle, autoSkipTail);
            HashMap<Integer, String> headers = playParams.getExtraHeaders();
            if (!CollectionUtils.isMapEmpty(headers)) {
                // Each header entry is sent as a command whose number is the map key and whose
                // payload is the value, before the movie is prepared.
                for (Map.Entry<Integer, String> entry : headers.entrySet())
                {
                    Integer cmd = entry.getKey();
                    String value = entry.getValue();
                    this.pumaPlayer.InvokeMctoPlayerCommand(cmd, value);
                    PlayerLogger.e("PLAY_SDK_CORE", new Object[] { this.TAG, " invoke command before setVideoPath key = ", cmd, " value = ", value });
                }
            }
            updateLoopPlyConfig(playParams.isLoopPlay());
        }
        this.info = MovieParamsBuilder.buildMovieParams(playParams, this.mControlConfig, false);
        int type = this.info.type;
        if (type == 5)
        {
            PridaViaManager.getInstance().prepareForLive();
            if ((this.mControlConfig != null) && (this.mControlConfig.skipInitLiveController()) && (PlayerPolicyBridge.sipInitLiveController()))
            {
                prepareVideo();
                return;
            }
            initLiveController();
            return;
        }
        if (type == 11) {
            PridaViaManager.getInstance().prepareForLive();
        }
        prepareVideo();
    }

    public void setVideoViewSize(int width, int height, int viewType)
    {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", new Object[] { this.TAG, "; setVideoViewSize width=", Integer.valueOf(width), " height=", Integer.valueOf(height), " scaleType=", Integer.valueOf(viewType) });
        setVideoScale(viewType);
    }
    
    public void setVolume(int left, int right)
    {
        if (pumaPlayer != null) {
            this.pumaPlayer.SetVolume(left, right);
        }
    }

    public void skipSlide(boolean skip_head, boolean skip_tail)
    {
        if (pumaPlayer != null)
        {
            pumaPlayer.SkipTitleAndTail(skip_head, skip_tail);
        }
    }
    
    /**
     * Records the playing state first, so onSurfaceCreated can resume later even when nothing
     * happens now. Resume runs when a valid surface, audio-only track, backstage config or online
     * video allows it; loading and drawing resume under the same conditions pause uses.
     */
    public void start()
    {
        mCurrentState = 2;
        if ((pumaPlayer != null) && ((isVaildPlayState()) || (isAudioModeVaildPlayState()) || (mControlConfig.isBackstagePlay()) || (mControlConfig.isBackstagePlay4Unlive()) || (isOnlineAudioValidPlayState())))
        {
            pumaPlayer.Resume();
            if ((!mControlConfig.isHangUpCallback()) && (PlayerPolicyBridge.isStopLoadOnPauseFunction()) && ((mControlConfig.isPauseLoadOnPause()) || (PlayerPolicyBridge.isStopLoadOnPause4SDK()))) {
                pumaPlayer.ResumeLoad();
            }
            if (mControlConfig.isStopRenderOnPause()) {
                pumaPlayer.InvokeMctoPlayerCommand(2046, "{\"stop_draw\":0}");
            }
        }
    }
    
    public void startLoad()
    {
        if (pumaPlayer != null) {
            pumaPlayer.ResumeLoad();
        }
    }
    
    public boolean startNextMovie()
    {
        if (pumaPlayer != null) {
            return pumaPlayer.StartNextMovie();
        }
        return false;
    }
    
    /**
     * Sets the target option to 1 before stopping the engine, so later surface callbacks neither
     * start playback nor sleep; the live controller is stopped as well.
     */
    public void stop()
    {
        setTargetOptionLog(1);
        this.mTargetOption = 1;
        if (pumaPlayer != null) {
            pumaPlayer.Stop();
        }
        PridaViaInitializer.getInstance().initHcdnIfReady(mContext);
        if (mLiveController != null) {
            mLiveController.Stop();
        }
    }
    
    public void stopLoad()
    {
        if (pumaPlayer != null) {
            pumaPlayer.PauseLoad();
        }
    }
    
    /**
     * A null config falls back to the default, so mControlConfig is never null after this call.
     */
    public void updatePlayerCtrlConfig(QYPlayerControlConfig g2xPlayerControlConfig)
    {
        if (g2xPlayerControlConfig != null)
        {
            this.mControlConfig = g2xPlayerControlConfig;

        }
        else
        {
            this.mControlConfig = QYPlayerControlConfig.getDefault();
        }
    }
    
    public void wakeup()
    {
        if (pumaPlayer != null) {
            pumaPlayer.Wakeup();
        }
    }
}
