/*
 * Wraps one player core, picked in the constructor from the control config and core type, behind
 * IPlayerCore, and manages the view the video is drawn into. Most calls go straight to the core on
 * the caller's thread, guarded by an atomic counter that lets them run only until dispose() marks
 * the wrapper released; after that they skip the core and return 0, null, false or "".
 * buildPlayer, setVideoPath and release instead queue Init, SetVideoPath and Release messages on a
 * message handler thread. setVideoPath also creates or reuses the render view on the main thread,
 * and that view's surface callbacks feed surface events back into the core and then into the
 * play-core callback. release detaches the view on the main thread, queues Release and terminates
 * the handler thread.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.MessagesHandlerThread;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.message.Init;
import com.iqiyi.video.qyplayersdk.core.message.Release;
import com.iqiyi.video.qyplayersdk.core.message.SetVideoPath;
import com.iqiyi.video.qyplayersdk.core.view.IQYRenderView;
import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.core.view.QYTextureView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IDisposable;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerRate;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;

public class PlayerCoreWrapper implements IPlayerCore, IDisposable, IQYPlayerCtrlConfigObserver
{
    private static final String TAG = "{PlayerCoreWrapper}";

    /**
     * Handler thread that receives the Init, SetVideoPath and Release messages from buildPlayer,
     * setVideoPath and release.
     */
    private final MessagesHandlerThread mHandlerThread = new MessagesHandlerThread();
    /**
     * Context used by createSurfaceView when setVideoPath builds the render view; set only through
     * the two-argument setParentView.
     */
    private Context mContext;
    /**
     * Assigned only in the constructor, so every call in this class talks to the same core for the
     * wrapper's whole life.
     */
    private AbstractPlayerCore playerCore;
    /**
     * Starts as the default config; the constructor or notifyConfigChanged replaces it, and
     * createSurfaceView reads it when its task runs, not when it was posted.
     */
    private QYPlayerControlConfig mQYPlayerCtrlConfig = QYPlayerControlConfig.getDefault();
    /**
     * Null until the first createSurfaceView task runs on the main thread, so the getters and
     * setters that read it check for null and fall back to 0 or do nothing.
     */
    private IQYRenderView mRenderView;
    /**
     * Comes from the play-core callback; if it is null, view creation, view removal and
     * videoSizeChanged are skipped.
     */
    private IScheduledAsyncTask mScheduledAsyncTask;
    private IPlayCoreCallback mPlayCoreCallback;

    /*
     * Non-negative: the core may be used; the value counts calls currently in progress.
     * Negative: the wrapper has been disposed (set to ON_RELEASE).
     */
    private static final int ON_IDLE = 0;
    /**
     * ON_RELEASE is -2^30 (-1073741824), so calls that briefly add 1 to a released counter cannot
     * bring it back to zero or above.
     */
    private static final int ON_RELEASE = -1 << 30;
    /**
     * Each guarded call adds 1 before using the core and subtracts 1 after, so while the wrapper
     * is not disposed the value is the number of guarded calls in progress.
     */
    private AtomicInteger mState;
    /**
     * Container the render view is added to at index 0 and removed from; createSurfaceView and
     * release read it when their main-thread tasks run.
     */
    private ViewGroup parentView;

    /**
     * The context, callback and parent must be non-null, while a null config keeps the default;
     * the callback must also supply the scheduled task used for main-thread work.
     */
    public PlayerCoreWrapper(@NonNull Context context, @NonNull IPlayCoreCallback playCoreCallback, int coreType, @NonNull ViewGroup parentView, QYPlayerControlConfig config) {
        mState = new AtomicInteger(ON_IDLE);
        if (config != null) {
            mQYPlayerCtrlConfig = config;
        }
        DebugLog.e("PLAY_SDK_CORE", TAG, " forceUseSystemCore:", mQYPlayerCtrlConfig.isForceUseSystemCore(), " coreType:" + coreType);
        // The system core is used when the config forces it or when the type is anything but 1 or
        // 5; for example, coreType 5 with no forcing builds QYPridaViaPlayerCore, while coreType 2
        // builds QYSystemCore.
        if (mQYPlayerCtrlConfig.isForceUseSystemCore() || (coreType != 1 && coreType != 5)) {
            //use system core
            playerCore = new QYSystemCore(context, playCoreCallback);
        } else {
            playerCore = new QYPridaViaPlayerCore(context, playCoreCallback, mQYPlayerCtrlConfig);
        }
        mScheduledAsyncTask = playCoreCallback.getScheduledAsyncTask();
        mPlayCoreCallback = playCoreCallback;
        // Stores the parent and the context that createSurfaceView reads later, so this must run
        // before setVideoPath.
        setParentView(parentView, context);
    }

    /**
     * Posts the view work to the main thread because it adds and removes views from parentView;
     * nothing happens if there is no scheduled task.
     */
    private void createSurfaceView(Context context) {
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    TraceUtils.beginSection(TAG + ".createSurfaceView");
                    DebugLog.d("PLAY_SDK_CORE", TAG, "; createSurfaceView:"+mQYPlayerCtrlConfig.getSurfaceType());
                    // The view is rebuilt only when none exists or the configured surface type no
                    // longer matches; otherwise the existing view and its registered callbacks are
                    // kept.
                    if (mRenderView == null || mRenderView.getType() != mQYPlayerCtrlConfig.getSurfaceType() ) {
                        if (mRenderView != null) {
                            // The old view is detached first, so the container never holds two
                            // render views.
                            parentView.removeView(mRenderView.getView());
                        }
                        // surface type 1 selects a SurfaceView, anything else a TextureView
                        if (mQYPlayerCtrlConfig.getSurfaceType() == 1) {
                            mRenderView = new QYSurfaceView(context,mQYPlayerCtrlConfig.getVideoScaleType());
                        } else {
                            mRenderView = new QYTextureView(context,mQYPlayerCtrlConfig.getVideoScaleType());
                            // Only the TextureView gets the shared-texture and surface-release
                            // options from the config; a SurfaceView ignores them.
                            mRenderView.useSameSurfaceTexture(mQYPlayerCtrlConfig.isUseSameSurfaceTexture());
                            mRenderView.needReleaseSurface4TextureView(mQYPlayerCtrlConfig.isNeedReleaseSurface4TextureView());
                        }
                        mRenderView.setZOrderTop(mQYPlayerCtrlConfig.getSurfaceZOrderOnTop());
                        // The surface lifecycle is routed through the wrapper's own onCore
                        // methods, so surface-changed and surface-destroyed events are dropped by
                        // the state guard once the wrapper is disposed.
                        mRenderView.addRenderCallback(new IQYRenderView.IRenderCallback() {
                            @Override
                            public void onSurfaceChanged(@NonNull IQYRenderView.ISurfaceHolder surfaceHold, int format, int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE",TAG, "; onSurfaceChanged: width=",width," height=",height);
                                // The holder's surface is handed to the core first, and only then
                                // is the play-core callback told, so listeners see a core that
                                // already has the new surface.
                                Surface newSurface = surfaceHold.openSurface();
                                onCoreSurfaceChanged(newSurface,format,width,height);
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceChanged();
                                }
                            }

                            @Override
                            public void onSurfaceCreated(@NonNull IQYRenderView.ISurfaceHolder surfaceHold, int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE",TAG, "; onSurfaceCreated:");
                                Surface newSurface = surfaceHold.openSurface();
                                onCoreSurfaceCreated(newSurface,width,height);
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceCreate();
                                }
                            }

                            @Override
                            public void onSurfaceDestroyed(@NonNull final IQYRenderView.ISurfaceHolder surfaceHold) {
                                DebugLog.d("PLAY_SDK_CORE",TAG, "; onSurfaceDestroyed:");
                                onCoreSurfaceDestroy();
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceDestroy();
                                }
                            }
                        });
                    }
                    // Adds the view only when it has no parent, which covers a new view and a
                    // reused view that release detached; index 0 puts it below the container's
                    // other children.
                    if ((ViewGroup)((View)mRenderView).getParent() == null) {
                        parentView.addView(mRenderView.getView(), 0);
                    }
                    TraceUtils.endSection();
                }
            });
        }
    }

    @Override
    public void buildPlayer(PlayerSetting setting, MctoPlayerUserInfo info) {
        // Queued on the handler thread rather than run directly, and not checked against the
        // disposed state.
        mHandlerThread.addMessage(new Init(playerCore, setting, info));
    }

    @Override
    public void capturePicture() {
        // getAndIncrement reads the old value and registers the call in one atomic step; a
        // non-negative old value means not disposed, and the finally block removes the call even
        // if the core throws.
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.capturePicture();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            // The call was refused but the increment still happened, so it is undone to return the
            // counter to its released value.
            mState.getAndDecrement();
        }
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeAudioTrack(audioTrack);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void changeRate(BigCoreBitRate bitRate) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeRate(bitRate);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeSubtitle(subtitle);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void changeVideoSpeed(int videoSpeed) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeVideoSpeed(videoSpeed);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void clearSavePosition() {
        // Not guarded by the state counter, so it still reaches the core after dispose; only a
        // null core is skipped.
        if (playerCore != null) {
            playerCore.clearSavePosition();
        }
    }

    @Override
    public void dispose() {
        // Overwrites any count of calls in progress; those calls still subtract 1 when they
        // finish, which only moves the value further below zero, so isDisposed stays true.
        mState.set(ON_RELEASE);
        DebugLog.i("PLAY_SDK_CORE", TAG, " dispose the playcore.");
    }

    @Override
    public int getAdsTimeLength() {
        // Zero is what a disposed wrapper reports, because the core is not asked.
        int adsTimeLength = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                adsTimeLength = playerCore.getAdsTimeLength();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return adsTimeLength;
    }

    @Override
    public List<PlayerRate> getAllBitRates() {
        // A disposed wrapper returns null, not an empty list, so callers must check for null.
        List<PlayerRate> bitRates = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                bitRates = playerCore.getAllBitRates();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return bitRates;
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo audioTrackInfo = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                audioTrackInfo = playerCore.getAudioTrackInfo();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return audioTrackInfo;
    }

    @Override
    public int getBufferLength() {
        int bufferLength = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                bufferLength = playerCore.getBufferLength();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return bufferLength;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack audioTrack = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                audioTrack = playerCore.getCurrentAudioTrack();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return audioTrack;
    }

    @Override
    public BigCoreBitRate getCurrentBitRate() {
        BigCoreBitRate bitRate = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                bitRate = playerCore.getCurrentBitRate();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return bitRate;
    }

    @Override
    public long getCurrentPosition() {
        // A disposed wrapper reports position 0, the same as a stream at its start.
        long currentPosition = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                currentPosition = playerCore.getCurrentPosition();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return currentPosition;
    }

    @Override
    public long getDuration() {
        long duration = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                duration = playerCore.getDuration();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return duration;
    }

    @Override
    public long getEPGServerTime() {
        long epgTime = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                epgTime = playerCore.getEPGServerTime();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return epgTime;
    }

    @Override
    public List<PlayerRate> getLiveDolbyList() {
        List<PlayerRate> dolbyList = null;
        // Checks only for a null core, so the list is still read from the core after dispose.
        if (playerCore != null) {
            dolbyList = playerCore.getLiveDolbyList();
        }
        return dolbyList;
    }

    @Override
    public String getMovieJSON() {
        // The empty string is the result when disposed.
        String movieJSON = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                movieJSON = playerCore.getMovieJSON();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return movieJSON;
    }

    @Override
    public int getScaleType() {
        // Reads from the render view, so it is 0 before setVideoPath has created one.
        if (mRenderView != null) {
            return mRenderView.getScaleType();
        } else {
            return 0;
        }
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                subtitleInfo = playerCore.getSubtitleInfo();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return subtitleInfo;
    }

    /**
     * Height and width come from the render view, not the core, and are 0 until the view exists.
     */
    @Override
    public int getSurfaceHeight() {
        if (mRenderView != null) {
            return mRenderView.getRenderHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int getSurfaceWidth() {
        if (mRenderView != null) {
            return mRenderView.getRenderWidth();
        } else {
            return 0;
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        QYVideoInfo videoInfo = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                videoInfo = playerCore.getVideoInfo();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return videoInfo;
    }

    @Override
    public int[] getVipTypes() {
        // Returns an empty array instead of null when there is no core; not guarded by the
        // disposed state.
        return playerCore != null ? playerCore.getVipTypes() : new int[0];
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        VideoWaterMarkInfo waterMarkInfo = null;
        if (playerCore != null) {
            waterMarkInfo = playerCore.getWaterMarkInfo();
        }
        return waterMarkInfo;
    }

    @Override
    public String invokeQYPlayerAdCommand(int cmd, String args) {
        // Core commands run on the caller's thread, not the handler thread, and return "" once
        // disposed.
        String jsonString = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                jsonString = playerCore.invokeQYPlayerAdCommand(cmd, args);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return jsonString;
    }

    @Override
    public String invokeQYPlayerCommand(int cmd, String args) {
        String jsonString = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                jsonString = playerCore.invokeQYPlayerCommand(cmd, args);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return jsonString;
    }

    /**
     * True only while at least one guarded call is inside the core; 0 means idle and negative
     * means disposed.
     */
    public boolean isCoreActive() {
        return mState.get() > ON_IDLE;
    }

    @Override
    public boolean isDisposed() {
        // Any negative value counts as disposed, including values below ON_RELEASE left by calls
        // that were in progress during dispose.
        return mState.get() < ON_IDLE;
    }

    @Override
    public boolean isHdcpLimit() {
        boolean isHdcpLimit = false;
        if (mState.getAndIncrement() >= 0) {
            try {
                isHdcpLimit = playerCore.isHdcpLimit();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return isHdcpLimit;
    }

    @Override
    public boolean isSupportAudioMode() {
        boolean isSupport = false;
        if (mState.getAndIncrement() >= 0) {
            try {
                isSupport = playerCore.isSupportAudioMode();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return isSupport;
    }

    @Override
    public boolean isSupportDolbyForLive() {
        boolean isSupport = false;
        if (playerCore != null) {
            isSupport = playerCore.isSupportDolbyForLive();
        }
        return isSupport;
    }

    @Override
    public void login(MctoPlayerUserInfo userInfo) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.login(userInfo);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void logout() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.logout();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }


    @Override
    public void notifyConfigChanged(QYPlayerControlConfig playerCtrlConfig) {
        // The new config is ignored when null or equal to the current one; otherwise it is stored
        // and pushed to the core, and a changed surface type takes effect on the next
        // setVideoPath.
        if (playerCtrlConfig != null && !playerCtrlConfig.equals(mQYPlayerCtrlConfig)) {
            mQYPlayerCtrlConfig = playerCtrlConfig;
            if (playerCore != null) {
                playerCore.updatePlayerCtrlConfig(mQYPlayerCtrlConfig);
            }
        }
    }

    /**
     * Called from the render view's surface-changed callback; the extra null check on the core
     * sits inside the guard.
     */
    @Override
    public void onCoreSurfaceChanged(Surface surface, int format, int width, int height) {
        if (mState.getAndIncrement() >= 0) {
            try {
                if (playerCore != null) {
                    playerCore.onCoreSurfaceChanged(surface, format, width,height);
                }
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void onCoreSurfaceCreated(Surface surface, int width, int height) {
        // Unlike the surface-changed and surface-destroyed paths, this is not guarded, so a new
        // surface still reaches the core after dispose.
        if (playerCore != null) {
            playerCore.onCoreSurfaceCreated(surface, width, height);
        }
    }

    @Override
    public void onCoreSurfaceDestroy() {
        if (mState.getAndIncrement() >= 0) {
            try {
                if (playerCore != null) {
                    playerCore.onCoreSurfaceDestroy();
                }
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void pause() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.pause();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void release() {
        // The render view is detached on the main thread, while the core is released through a
        // Release message that is given both the core and this wrapper.
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mRenderView != null) {
                        parentView.removeView(mRenderView.getView());
                    }
                }
            });
        }
        mHandlerThread.addMessage(new Release(playerCore,this));
        // terminate is called right after the Release message is added to the handler thread.
        mHandlerThread.terminate();
    }

    @Override
    public void releaseCacheData() {
        // releaseCacheData, releaseCoreCallback and resetInterceptor check only for a null core,
        // not the disposed state.
        if (playerCore != null) {
            playerCore.releaseCacheData();
        }
    }

    @Override
    public void releaseCoreCallback() {
        if (playerCore != null) {
            playerCore.releaseCoreCallback();
        }
    }

    @Override
    public void resetInterceptor() {
        if (playerCore != null) {
            playerCore.resetInterceptor();
        }
    }

    @Override
    public void seekTo(long seekTime) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.seekTo(seekTime);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setLiveMessage(int duration, String message) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setLiveMessage(duration, message);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setMute(int mute) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setMute(mute);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setMuteWithIntercept(int mute) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setMuteWithIntercept(mute);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setNextMovieInfo(QYPlayerMovie playerMovie) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setNextMovieInfo(playerMovie);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    /**
     * Changes only the container; an existing render view stays where it is until
     * createSurfaceView or release moves or removes it.
     */
    public void setParentView(ViewGroup parent) {
        parentView = parent;
    }

    @Override
    public void setParentView(@NonNull ViewGroup parent, Context context) {
        setParentView(parent);
        // This overload also replaces the context used for future view creation.
        mContext = context;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setSurface(surface);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setVideoPath(QYPlayerMovie movie) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "add message SetVideoPath");
        // Queued before the state check, so the SetVideoPath message is sent even when the wrapper
        // is disposed; only the view creation and size reset below are skipped.
        mHandlerThread.addMessage(new SetVideoPath(playerCore,movie));
        if (mState.getAndIncrement() >= 0) {
            try {
                createSurfaceView(mContext);
                // Resets sizing with width, height and orientation 0, the configured scale type
                // and no surface reset; for example, scale type 3 in the config gives
                // setVideoSize(0, 0, 0, 3, false).
                playerCore.setVideoSize(0, 0, 0, mQYPlayerCtrlConfig.getVideoScaleType(),false);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void setVideoSize(int width, int height, int orientation, int scaleType,boolean resetSurfaceView) {
        DebugLog.d("PLAY_SDK_CORE", TAG, "; setVideoSize:width=", width," height=", height
                , " orien=",orientation, " scaleType=",scaleType);
        // Not guarded; the size goes first to the render view, when it exists, and then to the
        // core.
        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height, orientation, scaleType,resetSurfaceView);
        }
        if (playerCore != null) {
            playerCore.setVideoSize(width, height, orientation, scaleType,resetSurfaceView);
        }
    }

    @Override
    public void setVolume(int left, int right) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setVolume(left, right);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void skipSlide(boolean skip) {
        // Passed to the core even after dispose; only a null core is skipped.
        if (playerCore != null) {
            playerCore.skipSlide(skip);
        }
    }

    @Override
    public void start() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.start();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void startLoad() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.startLoad();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public boolean startNextMovie() {
        boolean ret = false;
        if (mState.getAndIncrement() >= 0) {
            try {
                ret = playerCore.startNextMovie();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return ret;
    }

    @Override
    public void stop() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.stop();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public void stopLoad() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.stopLoad();
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
    }

    @Override
    public AudioTrack switchAudioMode(int audioMode) {
        AudioTrack currentAudioTrack = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                currentAudioTrack = playerCore.switchAudioMode(audioMode);
            } finally {
                mState.getAndDecrement();
            }
        } else {
            mState.getAndDecrement();
        }
        return currentAudioTrack;
    }

    @Override
    public void useSameSurfaceTexture(boolean useSype) {
        // Affects only the current view; a view rebuilt later takes this option from the config
        // instead.
        if (mRenderView != null) {
            mRenderView.useSameSurfaceTexture(useSype);
        }
    }

    @Override
    public void videoSizeChanged(final int width, final int height) {
        // The resize is posted to the main thread, and it is dropped if there is no scheduled task
        // or, when the task runs, no render view yet.
        if (mScheduledAsyncTask == null) {
            return;
        }
        mScheduledAsyncTask.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRenderView != null) {
                    mRenderView.videoSizeChanged(width, height);
                }
            }
        });
    }
}
