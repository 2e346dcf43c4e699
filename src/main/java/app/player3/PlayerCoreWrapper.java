/*
 * Wraps one playback core behind the FullPlayerControl interface and owns the view that shows its
 * video. It creates a SurfaceView- or TextureView-based PlayerSurface inside the host container,
 * stacks a placeholder and an overlay view above it, and relays surface created, changed and
 * destroyed events to the core and to the PlayerCallback. selectCore must run before calls that
 * reach the core. Many forwarded calls pass through the activeCallCount guard, so after dispose()
 * they become no-ops that return defaults. Setup, data-source and release work for the core is
 * queued on a MessageHandlerThread, while view work runs on the main thread through the
 * PlayerHandler, where video size changes are coalesced into one VideoSizeTask.
 */
package app.player3;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.MessageHandlerThread;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerCallback;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.player.bridge.PlayerPolicyBridge;
import app.playerlog.PlayerLogger;
import android.os.Trace;
import res.ColorRes;
import res.BuildUtils;
import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import playback2.AudioTrackInterceptor;
import player.config.ControlConfigObserver;
import player.model.PlayParams;
import player.model.PlaybackRequest;
import player.surface.PlayerSurface;
import player.surface.PlayerTextureView;
import player.surface.VideoSurfaceView;
import core.task.InitTask;
import core.task.ReleaseTask;
import core.task.SetVideoPathTask;

/**
 * 播放内核的包装类：管理承载视频的Surface，并把调用转发给内核。
 * dispose之后不再把调用转发给内核。
 */
public class PlayerCoreWrapper implements FullPlayerControl, ControlConfigObserver {

    /*唯一标识播放器实例*/
    private final String playerId;
    /**
     * Prefix for this instance's log lines and trace section, built in the constructor as
     * "{Id:<playerId>} {PlayerCoreWrapper}".
     */
    private final String logTag;
    //负责处理和业务层的事件的回调
    private PlayerCallback eventListener;

    /**
     * Serial task queue for core work that is not run inline: SetVideoPathTask, InitTask and
     * ReleaseTask are added here, and release() terminates it right after queuing the release
     * task.
     */
    private final MessageHandlerThread messageQueue = new MessageHandlerThread();

    // 用来承载视频的Surface
    private PlayerSurface surface;
    /**
     * Kept so that a surface created later by createSurfaceView still receives the listener;
     * setPreLogicWithVideoSizeChange stores it here and also applies it to the current surface.
     */
    PlayerSurface.PreLogicListener preLogicListener;
    /**
     * Host view group: the surface view goes at index 0, the placeholder at 1 and the overlay at
     * 2. attachToContainer replaces this reference without moving views already added.
     */
    private ViewGroup container;
    /**
     * Stored by initContainer. setEventListener passes it to initContext, and createSurfaceView
     * reads its resources for the surface content description.
     */
    private Context context;
    /**
     * Placeholder and overlay are inflated only when no surface exists yet and are added above the
     * surface with MATCH_PARENT size. showController drops the placeholder reference so the next
     * surface creation inflates a new one, while the overlay is kept and only its visibility
     * changes through setAdjustBounds.
     */
    private View placeholderView = null;
    private View overlayView = null;
    //配置信息
    private QYPlayerControlConfig config = QYPlayerControlConfig.getDefault();

    /**
     * Null until selectCore runs. Most guarded forwarders dereference it without a null check, so
     * selectCore must precede them; the unguarded forwarders check for null themselves.
     */
    private AbstractPlayer core;

    /**
     * The callback registered on the current surface; showController unregisters it before
     * releasing that surface so no further lifecycle events reach the core from it.
     */
    private PlayerSurface.SurfaceCallback surfaceCallback;
    // 用于把任务投递到主线程执行
    private PlayerHandler executor;

    // 正在进行的内核调用数；dispose后为负数，之后不再调用内核
    private AtomicInteger activeCallCount = new AtomicInteger(0);
    /**
     * Latest video-size task, bound to one surface. videoSizeChanged reuses it, resetView replays
     * it, and dismissLoading and release cancel it when the surface policy flag is on.
     */
    private VideoSizeTask pendingSizeTask;
    /**
     * Set through setFullScreen; when true, onActivityStop detaches the surface view from the
     * container.
     */
    private boolean removeSurfaceOnStop;

    /**
     * True only between an onActivityStop that removed the surface view and the next
     * onActivityStart, which re-adds it.
     */
    private boolean surfaceDetached;

    /**
     * Requires a non-null playerCallback, since its controller becomes the main-thread executor. A
     * null config keeps the default. No surface and no core exist yet: initContext builds the
     * surface and selectCore creates the core.
     */
    public PlayerCoreWrapper(Context context, PlayerCallback playerCallback, ViewGroup viewGroup, QYPlayerControlConfig playerControlConfig, String playerId) {
        this.playerId = playerId;
        logTag = "{Id:" + playerId + "} {PlayerCoreWrapper}";

        messageQueue.setIdentifier(playerId);
        if (playerControlConfig != null) {
            this.config = playerControlConfig;
        }
        // This handler is used for every main-thread post in this class, including size tasks and
        // the deferred surface build.
        executor = playerCallback.getController();
        eventListener = playerCallback;
        initContainer(viewGroup, context);
    }

    /**
     * Builds or reuses the PlayerSurface and inserts it into the container. It must run on the
     * main thread, which initContext arranges. A surface is recreated only when none exists or its
     * type differs from config.getSurfaceType(), so repeated calls with an unchanged config only
     * re-run the attach and sizing steps below.
     */
    private void createSurfaceView(Context context) {
        Trace.beginSection(logTag + ".createSurfaceViewAndWaterMark");

        PlayerLogger.debugArgs("PLAY_SDK_CORE",logTag, "; createSurfaceViewAndWaterMark:" + this.config.getSurfaceType());

        if (eventListener != null) {
            eventListener.getPlayerAdapter().log("surfaceCreate");
        }
        // Surface type 1 selects VideoSurfaceView; any other value selects PlayerTextureView.
        boolean useSurfaceView = this.config.getSurfaceType() == 1;
        if (this.surface == null || this.surface.getType() != this.config.getSurfaceType()) {
            // When an existing surface is replaced, only its view is removed; in that case the
            // placeholder and overlay already exist, so they are inflated only when there was no
            // surface before.
            if (this.surface != null) {
                this.container.removeView(this.surface.getView());
            } else {
                if (this.placeholderView == null) {
                    this.placeholderView = LayoutInflater.from(context).inflate(ColorRes.player_placeholder, this.container, false);
                }
                if (this.overlayView == null) {
                    this.overlayView = LayoutInflater.from(context).inflate(ColorRes.player_overlay, this.container, false);
                }
            }
            if (useSurfaceView) {
                this.surface = new VideoSurfaceView(context, this.config.getVideoScaleType(), playerId);
            } else {
                this.surface = new PlayerTextureView(context, this.config.getVideoScaleType(), playerId);
                this.surface.setSurfaceHidden(config.isUseSameSurfaceTexture());
                this.surface.setFullScreen(config.isNeedReleaseSurface4TextureView());
            }
            this.surface.setControlConfig(config);
            this.surface.setZOrderTop(this.config.getSurfaceZOrderOnTop());
            this.surface.setZOrderMediaOverlay(this.config.isZOrderMediaOverlay());
            this.surface.attachPlayer(this.eventListener);

            // Each lifecycle event goes to the core first and to the PlayerCallback second;
            // onSurfaceChanged reaches the PlayerCallback only for the TextureView implementation.
            this.surfaceCallback = new PlayerSurface.SurfaceCallback() {
                @Override
                public void onSurfaceDestroyed(PlayerSurface.SurfaceProvider surface) {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE",logTag, "; onSurfaceDestroyed:");

                    // Resets the core through the guarded path, so after dispose() only the
                    // PlayerCallback is told that the surface is gone.
                    notifySurfaceDestroyed();
                    if (eventListener != null) {
                        eventListener.onSurfaceDestroy();
                    }
                }

                @Override
                public void onSurfaceChanged(PlayerSurface.SurfaceProvider surface, int format, int width,
                                             int height) {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE",logTag, "; onSurfaceChanged: width=", width, " height=", height);
                    // The core receives the Surface object itself together with its pixel format
                    // and new size.
                    notifySurfaceChanged(surface.getSurface(), format, width, height);
                    if (PlayerCoreWrapper.this.surface instanceof PlayerTextureView) {
                        if (eventListener != null) {
                            eventListener.onSurfaceChanged(width, height);
                        }
                    }
                }

                @Override
                public void onSurfaceCreated(PlayerSurface.SurfaceProvider surface, int width, int height) {
                    PlayerLogger.debugArgs("PLAY_SDK_CORE",logTag, "; onSurfaceCreated:");
                    // Hands the fresh Surface to the core through updateSurface, which is not
                    // behind the dispose guard.
                    notifySurfaceCreated(surface.getSurface(), width, height);

                    if (eventListener != null) {
                        eventListener.onSurfaceCreate(width, height);
                    }
                }
            };
            this.surface.addSurfaceCallback(this.surfaceCallback);
            if (this.preLogicListener != null) {
                this.surface.setPreLogicWithVideoSizeChange(this.preLogicListener);
            }

            View surfaceView = this.surface.getView();
            if (surfaceView != null) {
                surfaceView.setContentDescription(
                        this.context.getResources().getString(BuildUtils.player_surface_description));
            }
        }
        // The surface is inserted only when it has no parent yet; a reused surface already in a
        // view group skips straight to the sizing step at the end.
        ViewGroup realParent = (ViewGroup) ((View) this.surface).getParent();
        ViewGroup.MarginLayoutParams layoutParams = this.config.getTargetLayoutParams();
        boolean mayNeedMeasureFirst = false;
        if (realParent == null) {
            if (layoutParams != null) {
                // Target params are used unchanged unless all four hold: SurfaceView type, a
                // non-null listener, an attached controller, and RelativeLayout params. Only in
                // that case are negative margins folded into the size below.
                if ((!useSurfaceView) || eventListener == null || !eventListener.isControllerAttached()  || !(layoutParams instanceof RelativeLayout.LayoutParams)) {
                    container.addView(this.surface.getView(), 0, layoutParams);
                } else if (layoutParams.topMargin < 0 || layoutParams.bottomMargin < 0) {
                    mayNeedMeasureFirst = true;
                    RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(
                            (RelativeLayout.LayoutParams) layoutParams);
                    newLayoutParams.height = layoutParams.height
                            - (Math.abs(layoutParams.topMargin) + Math.abs(layoutParams.bottomMargin));
                    newLayoutParams.topMargin = 0;
                    newLayoutParams.bottomMargin = 0;
                    container.addView(this.surface.getView(), 0, newLayoutParams);
                } else if (layoutParams.leftMargin < 0 || layoutParams.rightMargin < 0) {
                    mayNeedMeasureFirst = true;
                    RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(
                            (RelativeLayout.LayoutParams) layoutParams);
                    newLayoutParams.width = layoutParams.width
                            - (Math.abs(layoutParams.leftMargin) + Math.abs(layoutParams.rightMargin));
                    newLayoutParams.leftMargin = 0;
                    newLayoutParams.rightMargin = 0;
                    container.addView(this.surface.getView(), 0, newLayoutParams);
                } else {
                    container.addView(this.surface.getView(), 0, layoutParams);
                }
            } else if (this.config.getCreateSurfaceViewWidth() > 0 && this.config.getCreateSurfaceViewHeight() > 0) {
                int width = this.config.getCreateSurfaceViewWidth();
                int height = this.config.getCreateSurfaceViewHeight();
                container.addView(this.surface.getView(), 0, new ViewGroup.LayoutParams(width, height));
            } else if (this.config.getCreateSurfaceViewSize() > 0) {
                // With the policy flag on, the square size is ignored and the surface fills the
                // container instead.
                if (!PlayerPolicyBridge.isSupSurfaceOpt()) {
                    int size = this.config.getCreateSurfaceViewSize();
                    container.addView(this.surface.getView(), 0, new ViewGroup.LayoutParams(size, size));
                } else {
                    container.addView(this.surface.getView(), 0, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            } else if (PlayerPolicyBridge.isSupSurfaceOpt()) {
                container.addView(surface.getView(), 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                container.addView(this.surface.getView(), 0);
            }
            // Placeholder and overlay are stacked right above the surface at indexes 1 and 2, and
            // only when neither is already attached to a parent.
            if (this.placeholderView != null) {
                if (this.placeholderView.getParent() == null) {
                    container.addView(placeholderView, 1,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            if (this.overlayView != null) {
                if (this.overlayView.getParent() == null) {
                    container.addView(this.overlayView, 2,
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        // A positive configured show size drives the layout computation with the configured scale
        // type; the configured aspect ratio is applied first only when it is positive.
        if (this.config.getShowWidth() > 0 && this.config.getShowHeight() > 0) {
            float wh_ratio = this.config.getVideoAspectRatio();
            if (wh_ratio > 0) {
                this.surface.setVideoWHRatio(wh_ratio);
            }
            this.surface.computeLayoutRect(this.config.getShowWidth(), this.config.getShowHeight(), 1,
                    this.config.getVideoScaleType(), false, 0, true, false);
        } else if (layoutParams != null) {
            // After margin folding, the ratio is taken from the original target params, not the
            // shrunk copy: 1080 by 1000 gives 1.08. The call passes 1 in the orientation position
            // and 600 in the scale-type position.
            if (mayNeedMeasureFirst) {
                float aspectRatio = layoutParams.width * 1F / layoutParams.height;
                surface.setVideoWHRatio(aspectRatio);
                this.surface.computeLayoutRect(layoutParams.width, layoutParams.height, 1, 600, false, 0, true, false);
            }
        }

        Trace.endSection();
    }

    /**
     * Returns the current surface, or null before createSurfaceView has run or after
     * showController released it.
     */
    @Override
    public PlayerSurface getPlayerConfig() {
        return this.surface;
    }

    /**
     * Forwarded only when a core exists; like the other null-checked forwarders, this call
     * bypasses the dispose guard and still reaches the core after dispose().
     */
    @Override
    public void resetPlayback() {
        if (core != null) {
            core.resetPlayback();
        }
    }

    /**
     * Guard pattern shared by the guarded forwarders: getAndIncrement returns the old count, so a
     * non-negative value means dispose() has not run and the core is called. The count is
     * decremented exactly once on every path, either in the catch before rethrowing or after the
     * if block. Before dispose the count goes from 0 to 1 during the call and back to 0.
     */
    @Override
    public void clearState() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.clearState();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public List<PlayerRate> getRateList() {
        // Null after dispose(); callers must handle a null list, unlike getAvailableRates, which
        // returns an empty one when there is no core.
        List<PlayerRate> rates = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                rates = core.getRateList();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return rates;
    }

    @Override
    public String queryValue(int state, String k) {
        // An empty string is the result after dispose().
        String r = "";
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.queryValue(state, k);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public JSONArray getJsonArrayData() {
        JSONArray r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getJsonArrayData();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void switchRate(PlayerRate playerRate) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.switchRate(playerRate);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Replays the last known video size. It applies the size to the surface synchronously, then
     * posts the task so the surface's videoSizeChanged also runs on the main thread. Nothing
     * happens when no size has been reported or when dismissLoading dropped the task.
     */
    @Override
    public void resetView() {
        final PlayerSurface holder = surface;
        if (pendingSizeTask != null) {
            if (holder != null) {
                holder.setVideoScale(pendingSizeTask.videoWidth, pendingSizeTask.videoHeight, pendingSizeTask.videoRotation);
            }
            executor.post(pendingSizeTask);
        }
    }

    @Override
    public void setSurfaceVisible(boolean visiable) {
        if (surface != null) {
            surface.setSurfaceHidden(visiable);
        }
    }

    /**
     * Inserts the view directly above the surface view, moving it out of any current parent first.
     * Nothing is added when the container, view, surface or surface view is missing, or when the
     * surface view is not a child of the container.
     */
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (container == null || view == null || surface == null || surface.getView() == null) {
            return;
        }

        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }

        if (container.indexOfChild(view) == -1) {
            int preIndex = container.indexOfChild(this.surface.getView());
            if (preIndex >= 0) {
                container.addView(view, preIndex + 1, params);
            }
        }
    }

    @Override
    public boolean isInitialized() {
        if (this.core != null) {
            return core.isInitialized();
        }
        return false;
    }

    @Override
    public void stopPlayback() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.stopPlayback();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public int getPlayerState() {
        // 0 is the state reported after dispose().
        int r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getPlayerState();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public boolean isMovieLoaded() {
        boolean r = false;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.isMovieLoaded();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Builds the surface synchronously when called on the main thread; otherwise it posts the
     * build at the front of the main queue, so the build may finish after this method has returned
     * and the guard count has dropped. It then resets the core's video size to zero with the
     * configured scale type. After dispose() neither step runs.
     */
    @Override
    public void initContext(final Context context) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                if (executor != null) {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        createSurfaceView(context);
                    } else {
                        executor.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                createSurfaceView(context);
                            }
                        });
                    }
                }
                if (core != null) {
                    core.configurePlayback(0, 0, 0, config.getVideoScaleType(), false, -1, true, false);
                }
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public JSONArray getJsonArrayExtra() {
        JSONArray r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getJsonArrayExtra();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public AudioTrack getAudioTrack(int audioTrackType, int audioNo) {
        AudioTrack r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getAudioTrack(audioTrackType, audioNo);
                // For audio track type 1, a found track also makes the core hide its controller.
                if (audioTrackType == 1 && r != null) {
                    core.hideController();
                }
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void setMute(boolean mute) {
        if (core != null) {
            core.setMute(mute);
        }
    }

    @Override
    public void switchRateWithTrack(PlayerRate playerRate, AudioTrack audioTrack) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.switchRateWithTrack(playerRate, audioTrack);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void clearViews() {
        if (core != null) {
            core.clearViews();
        }
    }

    @Override
    public void prepareRelease() {
        if (core != null) {
            core.prepareRelease();
        }
    }

    @Override
    public void refreshLayout() {
        if (core != null) {
            core.refreshLayout();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (core != null) {
            core.setAutoPlay(autoPlay);
        }
    }

    /**
     * Tears down the surface: it unregisters the callback, releases the surface and forgets the
     * placeholder, so the next createSurfaceView builds a new surface and inflates a new
     * placeholder. The container and the core are not touched.
     */
    @Override
    public void showController() {
        if (surface != null) {
            if (surfaceCallback != null) {
                surface.removeSurfaceCallback(surfaceCallback);
                surfaceCallback = null;
            }
            surface.release();
            surface = null;
        }
        if (placeholderView != null) {
            placeholderView = null;
        }
    }

    @Override
    public String getCurrentUrl() {
        String r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getCurrentUrl();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void setTouchEnabled(boolean touchEnabled) {
        if (core != null) {
            core.setTouchEnabled(touchEnabled);
        }
    }

    @Override
    public String getTitle() {
        if (this.core != null) {
            return core.getTitle();
        }
        return null;
    }

    /**
     * Only records the flag for onActivityStop; nothing is resized here.
     */
    @Override
    public void setFullScreen(boolean removeSurfaceOnStop) {
        this.removeSurfaceOnStop = removeSurfaceOnStop;
    }

    @Override
    public void hideController() {
        if (core != null) {
            core.hideController();
        }
    }

    /**
     * For a PridaViaPlayerAdapter core, the parameters are wrapped in a SetVideoPathTask on the
     * message queue instead of being applied inline; other cores receive them directly through the
     * guard. When the policy does not defer surface creation to play time, initContext then builds
     * the surface using the stored context.
     */
    @Override
    public void setEventListener(PlayParams defaultEventListener) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, "add message SetVideoPath");
        if (core instanceof PridaViaPlayerAdapter) {
            messageQueue.addMessage(new SetVideoPathTask(core, defaultEventListener));
        }else {
            if (activeCallCount.getAndIncrement() >= 0) {
                try {
                    core.setEventListener(defaultEventListener);
                } catch (Throwable e) {
                    activeCallCount.getAndDecrement();
                    throw e;
                }
            }
            activeCallCount.getAndDecrement();
        }

        if (!PlayerPolicyBridge.shouldAddSurfaceOnDoPlay()) {
            initContext(context);
        }
    }

    @Override
    public void setViewObserver(AudioTrackInterceptor audioTrackInterceptor) {
        if (core != null) {
            core.setViewObserver(audioTrackInterceptor);
        }
    }

    /**
     * Returns a fresh empty list rather than null when no core exists.
     */
    @Override
    public List<PlayerRate> getAvailableRates() {
        if (core != null) {
            return core.getAvailableRates();
        }
        return new ArrayList<>();
    }

    @Override
    public void setTitle(String title) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setTitle(title);

            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Queues initialisation with the core reference held at this moment, so selectCore must run
     * first; a core selected later is not seen by this task. This call bypasses the dispose guard.
     */
    @Override
    public void setMediaSource(PlaybackRequest request, MctoPlayerUserInfo userInfo) {
        messageQueue.addMessage(new InitTask(core, request, userInfo));
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setUserInfo(userInfo);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        if (core != null) {
            return core.getWaterMarkInfo();
        }
        return null;
    }

    @Override
    public void dismissAd() {
        if (core != null) {
            core.dismissAd();
        }
    }

    /**
     * An empty string is returned when no core exists.
     */
    @Override
    public String invokeCommand(int command, String params) {
        return core != null ? core.invokeCommand(command, params) : "";
    }

    @Override
    public void startLoad() {
        if (core != null) {
            core.startLoad();
        }
    }

    /**
     * Only a PridaViaPlayerAdapter core provides this; any other core, or none, yields null.
     */
    @Override
    public String getTitleTailJson() {
        return core instanceof PridaViaPlayerAdapter ? ((PridaViaPlayerAdapter) core).getTitleTailJson() : null;
    }

    @Override
    public String getSessionId() {
        String r = "";
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getSessionId();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Only swaps the container reference; a surface view already added stays in the previous
     * container.
     */
    @Override
    public void attachToContainer(ViewGroup parent) {
        this.container = parent;
    }

    @Override
    public void Zoom(int zoomValue, String mUrl) {
        if (core != null) {
            core.Zoom(zoomValue, mUrl);
        }
    }

    @Override
    public void selectAudioTrack(int audioNo) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.selectAudioTrack(audioNo);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Returns the placeholder view, which is null before the first surface creation and after
     * showController.
     */
    @Override
    public View getVideoView() {
        return placeholderView;
    }

    /**
     * Forwards the flag to the surface's setSurfaceVisible; no zoom state is kept here.
     */
    @Override
    public void setZoomEnabled(boolean enable) {
        if (surface != null) {
            surface.setSurfaceVisible(enable);
        }
    }

    @Override
    public List<PlayerRate> getSupportedRates() {
        List<PlayerRate> r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getSupportedRates();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public MctoPlayerVideostream getVideoStream() {
        MctoPlayerVideostream r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getVideoStream();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        if (core != null) {
            core.setAspectRatio(aspectRatio);
        }
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getCurrentAudioTrack();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * -1 signals that no core exists.
     */
    @Override
    public int getRotation() {
        if (core != null) {
            return core.getRotation();
        }
        return -1;
    }

    @Override
    @Deprecated
    public void setSubtitle(Subtitle subtitle) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setSubtitle(subtitle);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Uses finally instead of catch because the value is returned from inside the try block. On
     * that path the finally decrement replaces the trailing one, so the count still balances.
     * After dispose() it returns false.
     */
    @Override
    public boolean isPreviewing() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                return core.isPreviewing();
            } finally {
                activeCallCount.getAndDecrement();
            }
        }
        activeCallCount.getAndDecrement();
        return false;
    }

    @Override
    public MovieJsonEntity getMovieInfo() {
        MovieJsonEntity r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getMovieInfo();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public int getCurrentRateIndex() {
        // 0 is the index reported after dispose(), the same default used before a core answers.
        int r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getCurrentRateIndex();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Converts a screen height into the surface's render scale before passing it to the core. With
     * margin params, a positive view height and a non-zero screenH, an offset is subtracted: the
     * bottom margin, or, when that is 0 and the scale type is not 3, half of the original video
     * height that exceeds the fixed height. The result is then scaled by fixedHeight over
     * viewHeight. Example: screenH 1000, view height 800, margin 0, original height 900, fixed
     * height 700 gives offset 100 and 900*700/800 = 787.
     */
    @Override
    public void setVideoScale(final int screenH) {
        if (surface == null || core == null) {
            return;
        }
        int actualH = screenH;
        final ViewGroup.LayoutParams lp = surface.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams && actualH != 0) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            int viewHeight = mlp.height;
            if (viewHeight > 0) {
                int offset = mlp.bottomMargin;
                int realHeight = surface.getFixedHeight();
                if (offset == 0 && getScaleType() != 3) {
                    int mVideoHeight = surface.getOriHeight();
                    if (mVideoHeight > realHeight) {
                        offset = (mVideoHeight - realHeight) / 2;
                    }
                }
                // Multiplying before dividing keeps integer truncation to a single step.
                actualH = (actualH - offset) * realHeight / viewHeight;
            }
        }
        core.setVideoScale(actualH);
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getAudioTrackInfo();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public int getBufferLength() {
        int r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getBufferLength();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public long getCurrentPosition() {
        long r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getCurrentPosition();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        if (surface != null) {
            return surface.getCurrentVideoWidthHeight();
        }
        return null;
    }

    @Override
    public long getDuration() {
        long r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getDuration();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Surface-backed getters like this return 0 or null when there is no surface and are not
     * affected by dispose().
     */
    @Override
    public int getFixedHeight() {
        return surface != null ? surface.getFixedHeight() : 0;
    }

    @Override
    public int getFixedWidth() {
        return surface != null ? surface.getFixedWidth() : 0;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        if (surface != null) {
            return surface.getFullScrrenSurfaceLayoutParameter();
        }
        return null;
    }

    @Override
    public int getRenderHeight() {
        return surface != null ? surface.getRenderHeight() : 0;
    }

    @Override
    public int getRenderWidth() {
        return surface != null ? surface.getRenderWidth() : 0;
    }

    @Override
    public int getScaleType() {
        return surface != null ? surface.getScaleType() : 0;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getSubtitleInfo();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public Rect getVideoRealRect() {
        if (surface != null) {
            return surface.getVideoRealRect();
        }
        return null;
    }

    /**
     * Same finally-based guard as isPreviewing; null after dispose().
     */
    @Override
    public Object getWindow() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                return core.getWindow();
            } finally {
                activeCallCount.getAndDecrement();
            }
        }
        activeCallCount.getAndDecrement();
        return null;
    }

    @Override
    public void setAudioTrack(AudioTrack audioTrack) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setAudioTrack(audioTrack);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Only toggles the overlay view between VISIBLE and GONE; no bounds are computed here.
     */
    @Override
    public void setAdjustBounds(boolean adjustBounds) {
        if (overlayView != null) {
            overlayView.setVisibility(adjustBounds ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        QYVideoInfo r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getVideoInfo();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void clearSurface() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.clearSurface();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Sets the counter to -2^30 (-1073741824), so every later guard sees a negative old value and
     * skips the core. The value is far enough below zero that paired increments and decrements,
     * and decrements from calls already in flight, keep it negative. The surface, message queue
     * and core are not released here; release() does that.
     */
    public void dispose() {
        activeCallCount.set(-1 << 30);
        PlayerLogger.traceArgs("PLAY_SDK_CORE", logTag, " dispose the playcore.");
    }

    @Override
    public boolean isSupportAudioMode() {
        boolean r = false;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.isSupportAudioMode();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;

    }

    @Override
    public void setVolume(int volume) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setVolume(volume);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void showLoading() {
        if (core != null) core.showLoading();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        if (surface != null) {
            return surface.getLayoutParams();
        }
        return null;
    }

    /**
     * Resets the surface. Under the surface policy flag it also cancels any queued size task and
     * forgets it, so a later resetView does nothing until videoSizeChanged creates a new task.
     */
    @Override
    public void dismissLoading() {
        if (surface != null) {
            surface.resetSurface();
        }
        if (PlayerPolicyBridge.isSupSurfaceOpt()) {
            if (pendingSizeTask != null) {
                if (executor != null) {
                    executor.removeCallbacks(pendingSizeTask);
                }
                pendingSizeTask = null;
            }
        }
    }

    /**
     * 选择内核
     *
     * @param coreTypeFromBitstream 码流返回的内核类型，为1或5且未强制使用系统内核时使用大内核
     */
    public void selectCore(Context ctx, int coreTypeFromBitstream) {
        PlayerLogger.errorArgs("PLAY_SDK_CORE", logTag, " forceUseSystemCore:"  , config.isForceUseSystemCore(), " coreType:" + coreTypeFromBitstream);
        // Bitstream core types 1 and 5 pick PridaViaPlayerAdapter unless the config forces the
        // system core; any other type, such as 0 or 4, gets SystemCorePlayer.
        if (!config.isForceUseSystemCore() && (coreTypeFromBitstream == 1 || coreTypeFromBitstream == 5)) {
            core = new PridaViaPlayerAdapter(ctx, eventListener, config, playerId);
        } else {
            core = new SystemCorePlayer(ctx, eventListener, playerId);
        }
    }

    /**
     * True only while at least one guarded call is running. A disposed wrapper is never busy
     * because its counter stays negative.
     */
    public boolean isBusy() {
        return activeCallCount.get() > 0;
    }

    @Override
    public void refreshView() {
        if (this.surface != null) {
            this.surface.refreshSurface();
        }
    }

    @Override
    public void setDisplayMode(boolean isFullScreen, boolean isLandscape) {
        if (this.core != null) {
            this.core.setDisplayMode(isFullScreen, isLandscape);
        }
    }

    /*surface生命周期*/

    public void notifySurfaceChanged(Surface surface, int format, int width, int height) {
        // Called from the surface callback on every size or format change; guarded, and also
        // skipped when no core has been selected.
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                if (core != null) {
                    core.setSurface(surface, format, width, height);
                }
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public PlayerRate getCurrentRate() {
        PlayerRate r = null;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getCurrentRate();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Removes v from the container; no cover view is added here.
     */
    @Override
    public void setCoverView(View v) {
        if (container != null && v != null) {
            container.removeView(v);
        }
    }

    /**
     * Unlike the changed and destroyed notifications, this one reaches the core even after
     * dispose(), as long as a core exists.
     */
    public void notifySurfaceCreated(Surface surface, int width, int height) {
        if (core != null) {
            core.updateSurface(surface, width, height);
        }
    }

    /**
     * Ignores null configs and configs equal to the current one. A new config is pushed to the
     * core and the surface, but a changed surface type takes effect only the next time
     * createSurfaceView runs, since that is where the type is compared.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config1) {
        if (config1 != null && !config1.equals(this.config)) {
            this.config = config1;
            if (core != null) {
                core.applyControlConfig(this.config);  //内核设置
            }

            if (this.surface != null) {
                surface.setControlConfig(this.config);//Surface设置
            }
        }
    }

    @Override
    public String queryExtra(int typeIntValue, String keyString) {
        String r = "";
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.queryExtra(typeIntValue, keyString);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    @Override
    public void resetVideoView() {
        if (core != null) {
            core.resetVideoView();
        }
    }

    public void notifySurfaceDestroyed() {
        // After dispose() the core is not reset when its surface goes away.
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                if (core != null) {
                    core.reset();
                }
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Re-inserts the surface view removed by onActivityStop, first detaching it from any other
     * parent. The flag is cleared even if the surface or container is gone by then.
     */
    @Override
    public void onActivityStart() {
        if (surfaceDetached) {
            surfaceDetached = false;
            if (surface != null && container != null) {
                View v = surface.getView();
                if (v != null) {
                    ViewParent parent = v.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(v);
                    }
                    // The view is re-added at index 0 with its own params, below the
                    // placeholder and overlay as in createSurfaceView().
                    container.addView(v, 0);
                }
            }
        }
    }

    /**
     * Removes the surface view only when setFullScreen(true) was called and the surface, its view
     * and the container all exist; surfaceDetached then tells onActivityStart to restore it.
     */
    @Override
    public void onActivityStop() {
        if (removeSurfaceOnStop) {
            if (surface != null && container != null && surface.getView() != null) {
                container.removeView(surface.getView());
                surfaceDetached = true;
            }
        }
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public boolean isPaused() {
        if (core != null) {
            return core.isPaused();
        }
        return false;
    }

    @Override
    public long getBufferedPosition() {
        long r = 0;
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                r = core.getBufferedPosition();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
        return r;
    }

    /**
     * Called by the constructor; calling it again points the wrapper at another container and
     * context for later surface builds.
     */
    public void initContainer(ViewGroup viewGroup, Context context) {
        this.container = viewGroup;
        this.context = context;
    }

    @Override
    public void pause() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.pause();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Sizes the surface view itself, while setSurfaceSize further down forwards a size to the core
     * instead.
     */
    @Override
    public void setSurfaceSizeValues(Integer width, Integer height) {
        if (surface != null) {
            surface.setSurfaceSize(width, height);
        }
    }

    @Override
    public void setExtraParam(int typeIntValue, String stringValue) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setExtraParam(typeIntValue, stringValue);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    /**
     * Tears down in three places. It cancels a queued size task (policy flag only), posts view
     * removal and surface release to the main thread, and queues ReleaseTask on the message thread
     * before terminating that queue. The executor is dereferenced here, so it must be non-null.
     * The pendingSizeTask field itself is left set.
     */
    @Override
    public void release() {
        if (PlayerPolicyBridge.isSupSurfaceOpt()) {
            if (pendingSizeTask != null) {
                executor.removeCallbacks(pendingSizeTask);
            }
        }
        // The surface and placeholder fields are read when this runnable runs on the main thread,
        // not when it is posted.
        executor.post(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    if (container != null) {
                        container.removeView(surface.getView());
                    }
                    surface.release();
                }
                if (placeholderView != null && placeholderView.getParent() != null) {
                    ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
                }
            }
        });
        // ReleaseTask receives the core reference held now and this wrapper, and is queued before
        // terminate() is called.
        messageQueue.addMessage(new ReleaseTask(core, this));
        messageQueue.terminate();
    }

    @Override
    public void seekTo(long msec) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.seekTo(msec);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> mTopBottomMargin) {
        if (surface != null) {
            surface.setFullScreenTopBottomMargin(mTopBottomMargin);
        }
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PlayerSurface.PreLogicListener listener) {
        this.preLogicListener = listener;

        if (surface != null) {
            surface.setPreLogicWithVideoSizeChange(listener);
        }
    }

    /**
     * The surface computes its layout rectangle before the core receives the same eight values;
     * either step is skipped when its target is null.
     */
    @Override
    public void configurePlayback(int width, int height, int orientation, int scaleType, boolean option, int mode, boolean apply, boolean force) {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", logTag, "; setVideoSize:width=", width, " height=", height, " orien=", orientation, " scaleType=", scaleType);
        if (this.surface != null) {
            this.surface.computeLayoutRect(width, height, orientation, scaleType, option, mode, apply, force);
        }
        if (core != null) {
            core.configurePlayback(width, height, orientation, scaleType, option, mode, apply, force);
        }
    }

    @Override
    public void start() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.start();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void stop() {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.stop();
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void destroyView() {
        if (core != null) core.destroyView();
    }

    /**
     * Sets only the surface's render size; the core is not informed.
     */
    @Override
    public void setFixedSize(int width, int height) {
        if (surface != null) surface.setRenderSize(width, height);
    }

    @Override
    public void setSpeed(int speedType) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setSpeed(speedType);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public List<String> getLanguageList() {
        if (this.core != null) return core.getLanguageList();
        return null;
    }

    /**
     * Does nothing without an executor. Without the policy flag, every report is applied to the
     * surface and the task is posted again, even when the values are unchanged. With the flag,
     * unchanged reports are dropped; changed ones replace any queued copy and jump to the front of
     * the main queue, so only the newest size runs.
     */
    @Override
    public void videoSizeChanged(int w, int h, int r) {
        if (executor == null) {
            return;
        }
        boolean changed = true;
        // One task is kept per wrapper and bound to the current surface. Later calls mutate it in
        // place, and a new one is created only when the surface has been replaced.
        if ((pendingSizeTask == null || pendingSizeTask.surfaceView != surface) && surface != null) {
            pendingSizeTask = new VideoSizeTask(surface, w, h, r);
        } else if (pendingSizeTask != null) {
            changed = pendingSizeTask.updateVideoSize(w, h, r);
        }
        if (!PlayerPolicyBridge.isSupSurfaceOpt()) {
            if (surface != null) {
                surface.setVideoScale(w, h, r);
            }
            executor.post(pendingSizeTask);
        } else if (changed) {
            if (surface != null) {
                surface.setVideoScale(w, h, r);
            }
            executor.removeCallbacks(pendingSizeTask);
            executor.postAtFrontOfQueue(pendingSizeTask);
        }
    }

    @Override
    public void setCurrentRate(int currentRate) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setCurrentRate(currentRate);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void setCallback(PlayParams defaultEventListener) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setCallback(defaultEventListener);

            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public void setSurfaceSize(int w, int h) {
        if (activeCallCount.getAndIncrement() >= 0) {
            try {
                core.setSurfaceSize(w, h);
            } catch (Throwable e) {
                activeCallCount.getAndDecrement();
                throw e;
            }
        }
        activeCallCount.getAndDecrement();
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        if (this.core != null) {
            return core.getTitleTailInfo();
        }
        return null;
    }

    /**
     * Carries one surface's latest video width, height and rotation, plus, in private fields, the
     * view size seen when those were recorded, so updateVideoSize can tell whether a report adds
     * anything. run() hands the stored values to the surface.
     */
    private static class VideoSizeTask implements Runnable {
        private int viewWidth;
        private int viewHeight;

        PlayerSurface surfaceView;
        int videoWidth;
        int videoHeight;
        int videoRotation;

        /**
         * The view size is read at construction; a null view leaves both fields at 0, so a later
         * update against a view with non-zero size reports a change.
         */
        VideoSizeTask(PlayerSurface surfaceView, int videoWidth, int videoHeight, int videoRotation) {
            this.surfaceView = surfaceView;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoRotation = videoRotation;
            View view = surfaceView.getView();
            if (view != null) {
                this.viewWidth = view.getWidth();
                this.viewHeight = view.getHeight();
            }
        }

        /**
         * Returns true and records the new values when the video size, the rotation or the view's
         * current size differs from the stored values, or when the surface has no view. Example:
         * stored 1920x1080, rotation 0, view 1080x607; the same video reported after the view
         * grows to 1080x2340 returns true. A task with no surface returns false.
         */
        boolean updateVideoSize(int videoWidth, int videoHeight, int videoRotation) {
            if (surfaceView == null) {
                return false;
            }

            View view = surfaceView.getView();
            if (view == null || videoWidth != this.videoWidth || videoHeight != this.videoHeight ||
                    videoRotation != this.videoRotation || viewWidth != view.getWidth() ||
                    viewHeight != view.getHeight()) {
                // 此处注意,surfaceView大小发生改变时,需要重新判断一下宽高
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                this.videoRotation = videoRotation;
                if (view != null) {
                    viewWidth = view.getWidth();
                    viewHeight = view.getHeight();
                }
                return true;
            }

            return false;
        }

        @Override
        public void run() {
            // A task without a surface does nothing when run.
            if (surfaceView == null) {
                return;
            }
            surfaceView.videoSizeChanged(videoWidth, videoHeight, videoRotation);
        }

    }
}
