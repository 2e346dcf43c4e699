/*
 * Adapts the native player's event interfaces to the SDK's two callbacks. Most handlers capture
 * their arguments, post a Runnable through the IScheduledAsyncTask, and on that work thread
 * forward to IPlayCoreCallback, IPumaCallBack or both. The three callback fields are shared
 * mutable state. After release() clears them, new events are dropped at the mScheduledAsyncTask
 * check, and runnables already queued skip the callbacks that are now null. OnNotifyStreamState
 * branches on the calling thread and then hands off to private rate or audio-track helpers, which
 * post like the rest. Waiting events also pass through an optional PridaViaCallBackInterceptor
 * that can swallow one buffering pair.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.mctoplayer.IMctoPlayerDataListener;
import com.norvabex.player.mctoplayer.IMctoPlayerHandler;
import com.norvabex.player.mctoplayer.MctoPlayerAudioFormat;
import com.norvabex.player.mctoplayer.MctoPlayerAudioMeta;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerError;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerVideoPicture;

import org.teldetix.video.data.MctoPlayerErrorAdapter;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * QYPlay中间类，mctoplayer回调
 */
public class PridaViaCallBack
        implements IMctoLiveHandler, IMctoPlayerDataListener, IMctoPlayerHandler {
    private static final String TAG = "PridaViaCallBack";

    /**
     * Receives most events. It is read inside each Runnable at run time, not at post time, so
     * setCoreCallBack or release also affects events that are already queued.
     */
    private IPlayCoreCallback mCoreCallBack;
    /**
     * Receives mute, live-prepare, live-stream and audio-track reset calls. Like mCoreCallBack, it
     * is read when the Runnable runs.
     */
    private IPumaCallBack mPumaCallBack;
    /**
     * Gate for every posted event. While it is null, handlers return without doing anything, so
     * events arriving after release() are lost rather than queued.
     */
    private IScheduledAsyncTask mScheduledAsyncTask;
    /**
     * Optional, and null until setStopInterceptor is called. Only OnWaiting consults it.
     */
    private PridaViaCallBackInterceptor mInterceptor;

    public PridaViaCallBack(@NonNull IPlayCoreCallback callback, @NonNull IPumaCallBack pumaCallBack) {
        mCoreCallBack = callback;
        mPumaCallBack = pumaCallBack;
        // The task is fetched once here. A later setCoreCallBack does not refresh it, so a new
        // executor must be supplied through setScheduledAsyncTask.
        mScheduledAsyncTask = callback.getScheduledAsyncTask();
    }

    /**
     * Reports a finished audio-track switch by passing true as the first argument of
     * onAudioTrackChange. OnAudioTrackChanging uses false for the in-progress case.
     */
    private void OnAudioTrackChanged(final MctoPlayerAudioTrackLanguage oldLanguage,
            final MctoPlayerAudioTrackLanguage newLanguage) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onAudioTrackChange(true, oldLanguage, newLanguage);
                    }
                }
            });
    }

    private void OnAudioTrackChanging(final MctoPlayerAudioTrackLanguage oldLanguage,
            final MctoPlayerAudioTrackLanguage newLanguage, int reason) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onAudioTrackChange(false, oldLanguage, newLanguage);
                    }
                }
            });
    }

    /**
     * Reports a finished rate switch by passing true to onRateChange. OnBitStreamChanging sends
     * the same call with false while the switch is still running.
     */
    private void OnBitStreamChanged(final int oldBitstream, final int newBitstream) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onRateChange(true, oldBitstream, newBitstream);
                    }
                }
            });
    }

    private void OnBitStreamChanging(final int oldBitstream, final int newBitstream, int reason) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onRateChange(false, oldBitstream, newBitstream);
                    }
                }
            });
    }

    /**
     * Used only to label the state in the debug log of OnPlayerStateChanged. Apart from 0, the
     * known values are single bits, and any value not listed, such as 3, yields an empty string.
     */
    private String convertMediaPlayState(int playerState) {
        switch (playerState) {
            case 0:
                return "MPS_Idle";
            case 1:
                return "MPS_Initialized";
            case 2:
                return "MPS_Preparing";
            case 4:
                return "MPS_Prepared";
            case 16:
                return "MPS_MoviePlaying";
            case 8:
                return "MPS_ADPlaying";
            case 32:
                return "MPS_Completed";
            case 64:
                return "MPS_Error";
            case 128:
                return "MPS_End";
            default:
                return "";
        }
    }

    @Override
    public void OnAdCallback(final int type, final String message) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onAdCallback(type, message);
                    }
                }
            });
    }

    /**
     * Applies the stored ad-silence preference through setMute, 1 for silent and 0 otherwise,
     * before notifying the core callback. This way the ad is already muted or unmuted when
     * onAdPrepared runs.
     */
    @Override
    public void OnAdPrepared() {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", TAG, "; OnAdPrepared.");
                    if (mPumaCallBack != null) {
                        mPumaCallBack.setMute(PlayerSPUtility
                                .isAdsSilenceStatus(PlayerGlobalStatus.playerGlobalContext) ? 1 : 0);
                    }
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onAdPrepared();
                    }
                }
            });
    }

    /**
     * Live episode data goes only to the Puma callback's onLivePrepare. All five values are logged
     * first on the work thread.
     */
    @Override
    public void OnEpisodeDataReady(final boolean can_play, final long start_play_time,
            final long program_start_time, final long proram_end_time,
            final String vrs_vd_data) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", "OnEpisodeDataReady", "can_play = ", can_play,
                            " start_play_time=", start_play_time,
                            " program_start_time=", program_start_time,
                            " proram_end_time=", proram_end_time,
                            " vrs_vd_data=", vrs_vd_data);
                    if (mPumaCallBack != null) {
                        mPumaCallBack.onLivePrepare(can_play, start_play_time, program_start_time, proram_end_time, vrs_vd_data);
                    }
                }
            });
        }
    }

    @Override
    public void OnEpisodeMessage(final String message) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onEpisodeMessage(4, message);
                    }
                }
            });
    }

    /**
     * The log line runs on the caller's thread before posting. A null error therefore produces no
     * log, and the posted Runnable does nothing.
     */
    @Override
    public void OnError(final MctoPlayerError error) {
        if (error != null) {
            DebugLog.d("PLAY_SDK_CORE", "onError: type=", error.type, " business=",
                    error.business, " detail=", error.details, " ext=", error.extend_info);
        }

        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null && error != null) {
                        // Builds the message as business-type-details. For example, business 1,
                        // type 2 and details "x" give "1-2-x".
                        String errmsg = error.business + "-" + error.type + "-" + error.details;
                        PlayerError pe = new PlayerError(MctoPlayerErrorAdapter.transform(error), errmsg);
                        mCoreCallBack.onError(pe);
                        // Both error forms are delivered, always in this order: first the adapted
                        // PlayerError, then a PlayerErrorV2 built from the raw error.
                        mCoreCallBack.onErrorV2(new PlayerErrorV2(error));
                    }
                }
            });
    }

    /**
     * Public overload that does the actual posting. The byte array is handed over by reference, so
     * it must not be reused by the producer before the work thread has consumed it.
     */
    public void OnGotAudioData(final int type, final byte[] data, final int size, final double decode_pts, final double clock_pts) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onGotAudioData(type, data, size, decode_pts, clock_pts);
                    }
                }
            });
    }

    @Override
    public void OnGotAudioData(MctoPlayerAudioFormat fmt, MctoPlayerAudioMeta info) {
        // fmt and info are dereferenced immediately on the caller's thread, so both must be
        // non-null.
        OnGotAudioData(fmt.type, fmt.data, fmt.size, info.decode_pts, info.clock_pts);
    }

    @Override
    public void OnGotCommonUserData(final int index, final byte[] data, final int size, final String type) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onGotCommonUserData(index, data, size, type);
                    }
                }
            });
    }

    @Override
    public void OnGotVideoPicture(MctoPlayerVideoPicture info) {

    }

    /**
     * The same live-stream command goes to the Puma callback first and then to the core callback,
     * within one Runnable.
     */
    @Override
    public void OnLiveStreamCallback(final int command, final String data) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mPumaCallBack != null) {
                        mPumaCallBack.onLiveStreamCallback(command,data);
                    }
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onLiveStreamCallback(command, data);
                    }
                }
            });
    }

    /**
     * General-purpose command channel. The command and data are logged and passed unchanged to
     * onQYPlayerCallback.
     */
    @Override
    public void OnMctoPlayerCallback(final int command, final String data) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", TAG, ", OnMctoPlayerCallback command=", command, " data=", data);
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onQYPlayerCallback(command, data);
                    }
                }
            });
    }

    /**
     * Runs synchronously and assumes both settings and their bitstream fields are non-null. Types
     * other than 0 and 1 are ignored.
     */
    @Override
    public void OnNotifyStreamState(int type, MctoPlayerMovieSetting oldSetting,
            MctoPlayerMovieSetting newSetting) {
        // 0: 切换中, 1: 切换完成
        if (type == 0) {
            // A change counts as a rate switch if either the bitstream or the HDR type differs.
            // For example, bitstream 4→4 with hdr_type 0→1 is reported as a rate change from 4 to
            // 4; only when both match is it treated as an audio-track change.
            if (oldSetting.bitstream.bitstream != newSetting.bitstream.bitstream
                    || oldSetting.bitstream.hdr_type != newSetting.bitstream.hdr_type) {
                OnBitStreamChanging(oldSetting.bitstream.bitstream,
                        newSetting.bitstream.bitstream, -1);

            } else {
                OnAudioTrackChanging(oldSetting.audiotrack_lang,
                        newSetting.audiotrack_lang, -1);
            }
        } else if (type == 1) {
            if (oldSetting.bitstream.bitstream != newSetting.bitstream.bitstream
                    || oldSetting.bitstream.hdr_type != newSetting.bitstream.hdr_type) {
                OnBitStreamChanged(oldSetting.bitstream.bitstream,
                        newSetting.bitstream.bitstream);
            } else {
                OnAudioTrackChanged(oldSetting.audiotrack_lang,
                        newSetting.audiotrack_lang);
            }
        }
    }

    @Override
    public void OnPlayerStateChanged(final int playerState) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    // Only the low 16 bits carry the state. For example, 0x10020 & 0xFFFF = 0x20 =
                    // 32, which triggers onMpsCompleted.
                    int tmpState = playerState & 0xFFFF;
                    DebugLog.d("PLAY_SDK_CORE", TAG, "; OnPlayerStateChanged: ", convertMediaPlayState(tmpState));
                    switch (tmpState) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                        case 16:
                        case 8:

                        break;
                        // Completion is the only state forwarded; every other value is merely
                        // logged. After onMpsCompleted, control falls into the following cases,
                        // which just break.
                        case 32:
                            if (mCoreCallBack != null) {
                                mCoreCallBack.onMpsCompleted();
                            }
                        case 64:
                        case 128:
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void OnPrepared() {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onPrepared();
                    }
                }
            });
    }

    /**
     * The seek position is passed unchanged to onSeekComplete.
     */
    @Override
    public void OnSeekSuccess(final long position) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {

                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onSeekComplete(position);
                    }
                }
            });
    }

    @Override
    public void OnSendPingback(final int command, final long param) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {

                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onSendPingback(command, param);
                    }
                }
            });
    }

    @Override
    public void OnShowSubtitle(final String text) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onShowSubtitle(text);
                    }
                }
            });
    }

    @Override
    public void OnSnapShot(final byte[] pixels, final int w, final int h, final int pitch) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onSnapShot(pixels, w, h, pitch);
                    }
                }
            });
        }
    }

    /**
     * Movie start is announced to the core callback first. Then the Puma side unmutes, undoing any
     * ad silence set in OnAdPrepared, and resets its audio-track state.
     */
    @Override
    public void OnStart() {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", TAG, ", OnStart");
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onMovieStart();
                    }
                    if (mPumaCallBack != null) {
                        mPumaCallBack.setMute(0);
                        mPumaCallBack.resetNoDoblyAudioTrack();
                    }
                }
            });
        }
    }

    @Override
    public void OnSubtitleLanguageChanged(final int language) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onSubtitleChanged(language);
                    }
                }
            });
        }
    }

    @Override
    public void OnTrialWatching(final int type, final long start_time, final long end_time, final String allow_trail_format) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onTrialWatching(type, start_time, end_time, allow_trail_format);
                    }
                }
            });
    }

    @Override
    public void OnVideoSizeChanged(int arg0, int arg1, final int width, final int height) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (mCoreCallBack != null) {
                        mCoreCallBack.onVideoSizeChanged(width, height);
                    }
                }
            });

        }
    }

    /**
     * Each waiting event is logged before the interceptor decides whether to deliver it.
     */
    @Override
    public void OnWaiting(final boolean is_waiting) {
        if (mScheduledAsyncTask != null)
            mScheduledAsyncTask.executeInWorkThread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.d("PLAY_SDK_CORE", TAG, " OnWaiting isWaiting=", is_waiting);
                    // 用来拦截拖动后的一次bufferStart和bufferEnd
                    if (mInterceptor != null && mInterceptor.isNeedsInterceptBuffer()) {
                        if (!is_waiting) {
                            mInterceptor.setNeedsInterceptBuffer(false);
                        }
                    } else {
                        if (mCoreCallBack != null) {
                            mCoreCallBack.onBufferingUpdate(is_waiting);
                        }
                    }
                }
            });
    }

    public IPlayCoreCallback getCoreCallBack() {
        return mCoreCallBack;
    }

    public PridaViaCallBackInterceptor getInterceptor() {
        return mInterceptor;
    }

    public IPumaCallBack getPumaCallBack() {
        return mPumaCallBack;
    }

    public IScheduledAsyncTask getScheduledAsyncTask() {
        return mScheduledAsyncTask;
    }

    /**
     * Clears the three callback references so that later and queued events go nowhere. The
     * interceptor reference is kept.
     */
    public void release() {
        mPumaCallBack = null;
        mCoreCallBack = null;
        mScheduledAsyncTask = null;
    }

    public void setCoreCallBack(IPlayCoreCallback coreCallBack) {
        mCoreCallBack = coreCallBack;
    }

    public void setPumaCallBack(IPumaCallBack pumaCallBack) {
        mPumaCallBack = pumaCallBack;
    }

    /**
     * Replaces the gate checked by every handler. Passing null stops all further dispatch, just as
     * release does.
     */
    public void setScheduledAsyncTask(IScheduledAsyncTask scheduledAsyncTask) {
        mScheduledAsyncTask = scheduledAsyncTask;
    }

    /*  设置拦截器，用于拦截拖动后的一次bufferStart和bufferEnd，需要提前set一下
     *  */
    public void setStopInterceptor(PridaViaCallBackInterceptor interceptor) {
        // Only stores the reference. While it is null, OnWaiting forwards every buffering event.
        mInterceptor = interceptor;
    }
}
