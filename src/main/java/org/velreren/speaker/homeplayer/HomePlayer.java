/*
 * Wraps a QYVideoView inside a BaseVPlayer layout. initVideoView must run first: it creates the
 * video view with a fixed player config and attaches the internal playerListener, and after that
 * setPlayData, playVideo and the pause, resume and stop methods drive playback. Play data, the
 * external PlayerListener, stop and play are all posted to handler, so they take effect in posting
 * order on the handler's thread, not at the time of the call. SDK callbacks arrive in
 * playerListener, which updates local state (current error, video size, the play id kept in
 * currentTime, the secure-window flag for DRM streams) and forwards events to vPlayerListener when
 * one is set. Errors are copied before they are forwarded, then either start a fresh request
 * through startRequest or show a message in the inherited controls and title views.
 */
package org.velreren.speaker.homeplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.QYVideoInfoUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.StringUtils2;
import com.velreren.vertical.player.BaseVPlayer;
import com.velreren.vertical.player.utils.JsonUtils;

import playerlayer.InteractListener;

import preload.PreloadRequest;

import java.util.ArrayList;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.basecore.utils.ExceptionUtils;

import app.log.DanmakuLogger;
import app.playerlog.PlayerLogger;
import playerconfig.PlayerConfigReader;
import player2.PlayerListener;
import player2.StringIds;
import ads.AdListener;
import fullscreen.FullScreenChecker;
import vip.VipTipInfo;

public class HomePlayer extends BaseVPlayer {
    private static final String TAG = "HomePlayer";
    /**
     * Last video size reported by onVideoSizeChanged. It stays zero until that callback fires, and
     * getVideoWidth and getVideoHeight return it.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private PlayData playData;
    /**
     * Scale type that adjustVideoSize uses only when full-screen adaptation is off; set through
     * setVideoScaleType.
     */
    private int videoScaleType = 0;
    private QYVideoView videoView;
    /**
     * When true, adjustVideoSize passes its own fixed scale value and ignores videoScaleType.
     */
    private boolean enableFullScreenAdaptation = true;
    /**
     * Makes adjustVideoSize run once. It is set after the first resize and cleared only by
     * resetFullScreenAdapted.
     */
    private boolean fullScreenAdapted = false;
    private FullScreenChecker fullScreenChecker;
    private ArrayList<PreloadRequest> preloadFeeds;
    private PlayerListener vPlayerListener;
    /**
     * Returned to the SDK from isNeedRequestPauseAds.
     */
    private boolean needRequestPauseAds;
    /**
     * Last error seen by onError. onPrepared, onPrepareMovie and onMovieStart clear it, and
     * getCurrentPlayError reads it.
     */
    private PlayerError currentPlayError;
    /**
     * Passed to startRequest on the retry path in showError and to onBuyInfo when a VIP tip
     * arrives.
     */
    private InteractListener maskLayerEventClickListener;

    public HomePlayer(Context context) {
        super(context);
    }

    public HomePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hands the listener a new PlayerError with the codes and description copied over, not the
     * SDK's own object, then either retries or shows the error in the layout.
     */
    private void showError(PlayerError error) {
        if (vPlayerListener != null) {
            PlayerError playerError = new PlayerError();
            playerError.setV2ErrorCode(error.getV2ErrorCode());
            playerError.setDesc(error.getDesc());
            playerError.setErrorCode(error.getErrorCode());
            playerError.setResponseCode(error.getResponseCode());
            playerError.setServerCode(error.getServerCode());
            vPlayerListener.onError(playerError);
        }

        // Retry path: taken when the config reader maps the v2 code to 6 or the v2 code equals
        // this one string. Any other error is shown to the user instead.
        if (PlayerConfigReader.getInt(error.getV2ErrorCode()) == 6
                || StringUtils2.equals(error.getV2ErrorCode(), "1-3-A00000-512")) {
            startRequest(maskLayerEventClickListener);
        } else {
            controlsLayout.setVisibility(VISIBLE);
            // Error code 900400 shows a fixed localized tip in place of the description sent with
            // the error.
            if (error.getErrorCode() == 900400) {
                titleView.setText(getResources().getString(StringIds.playErrorTip));
            } else {
                // With %s, a null description is shown as the text null rather than throwing.
                titleView.setText(String.format("%s", error.getDesc()));
            }
        }
        DanmakuLogger.debug(TAG, "BaselinePlayer, onError, error : ", JsonUtils.getInstance()
                .toJson(error));
    }

    // -----------------------
    // QYVideoView init start
    // -----------------------
    private QYPlayerConfig buildPlayerConfig(boolean useSurfaceView) {
        // Starts from the view's current config so settings not overridden here are kept. It reads
        // videoView, so it only works after initVideoView has created it. Surface type becomes 2
        // when useSurfaceView is true and 1 when false; orientation, scale type, core choice and
        // play policy get fixed values, and the ad config sets its own UI policy value.
        QYPlayerConfig.Builder playerConfigBuilder = new QYPlayerConfig.Builder()
                .copyFrom(videoView.getPlayerConfig());
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(videoView.getPlayerConfig().getControlConfig())
                .surfaceType(useSurfaceView ? 2 : 1)
                .screenOrientation(2)
                .videoScaleType(0)
                .forceUseSystemCore(false)
                .vplayPolicy(0)
                .receiveUnlockError(true)
                .build();
        playerConfigBuilder.controlConfig(controlConfig);

        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .removeAdUiPolicy(14)
                .build();
        playerConfigBuilder.adConfig(adConfig);

        return playerConfigBuilder.build();
    }

    /**
     * The view is created and configured only on the first call. Later calls only re-attach
     * playerListener, so useSurfaceView counts on the first call alone.
     */
    public void initVideoView(boolean useSurfaceView) {
        if (videoView == null) {
            videoView = new QYVideoView(context);
            videoView.setParentAnchor(this);
            videoView.setQYPlayerConfig(buildPlayerConfig(useSurfaceView));
        }
        videoView.setPlayerListener(playerListener);
    }

    public QYVideoView getQYVideoView() {
        return videoView;
    }

    public boolean isPlaybackStopped() {
        // Stopped means the SDK state type is 7; isPlaying checks for 6 the same way.
        return videoView != null && videoView.getCurrentState().getStateType() == 7;
    }

    private void adjustVideoSize() {
        // Does nothing once fullScreenAdapted is set, so the view is resized at most once per
        // resetFullScreenAdapted cycle.
        if (videoView != null && !fullScreenAdapted) {
            int videoWidth = getWidth();
            int videoHeight = getHeight();
            // Not laid out yet: fall back to the real screen size in portrait
            if (videoWidth == 0 || videoHeight == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                // Min and max force a portrait size whatever the current rotation. For example,
                // metrics of 2400x1080 give 1080 wide by 2400 tall.
                int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
                int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);

                videoWidth = screenWidth;
                videoHeight = screenHeight;
            }
            // With adaptation on, the scale argument is fixed at 3 and videoScaleType is ignored.
            // The checker is created lazily here when none was set.
            if (enableFullScreenAdaptation) {
                if (fullScreenChecker == null) {
                    fullScreenChecker = new FullScreenChecker();
                }

                videoView.doChangeVideoSize(
                        videoWidth, videoHeight,
                        1, 3);
            } else {
                videoView.doChangeVideoSize(videoWidth, videoHeight,
                        1, videoScaleType);
            }
            fullScreenAdapted = true;
        }
    }

    private boolean isDrmStream() {
        return videoView != null && QYVideoInfoUtils.isDRMStreamVideo(videoView.getVideoInfo());
    }

    private String getTvid() {
        // Gives "0" for logging when no play data has been set.
        return playData != null ? playData.getTvId() : "0";
    }

    /**
     * Plays the data passed in without storing it in the playData field. playVideo, by contrast,
     * plays the stored field.
     */
    @Override
    public void onPlayData(final PlayData playData) {
        if (videoView != null) {
            videoView.doPlay(playData);
        }
    }

    public void destroyPlayer(int reason) {
        // Before any play data is set, this returns early and neither the video view nor the
        // player is torn down.
        if (playData == null) {
            DebugLog.i(TAG, "onDestroy ============ mPlayData is null");
            return;
        }
        DebugLog.i(TAG, "onDestroy =====================================");
        if (videoView != null) {
            videoView.onActivityDestroyed();
        }
        release();
    }

    public void pausePlayer(int reason) {
        // Skips when there is no play data or the tv id is empty. Otherwise it reports the
        // activity pause to the SDK before pausing playback.
        if (playData == null || TextUtils.isEmpty(playData.getTvId())) {
            return;
        }
        if (videoView != null) {
            videoView.onActivityPaused();
            videoView.pause();
        }
    }

    public void resumeVideo(int reason) {
        if (playData == null || TextUtils.isEmpty(playData.getTvId())) {
            return;
        }
        if (videoView != null) {
            // Only reports the resume to the SDK's lifecycle; no start call is made here.
            videoView.onActivityResumed(false);
        }
    }

    /**
     * Unlike pausePlayer, this checks neither play data nor lifecycle. playerListener calls it
     * when business event 39 arrives.
     */
    public void pauseIfPlaying() {
        if (videoView != null) {
            if (isPlaying())
                videoView.pause();
        }
    }

    public void playVideo() {
        // stopPlayer posts its stop to the same handler before the play below is posted, so the
        // stop always runs first. currentTime -1 makes onBusinessEvent ignore start events until
        // onPrepareMovie stores a new id.
        stopPlayer("0");
        currentTime = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (playData != null) {
                        DanmakuLogger.debug(TAG, "BaselinePlayer, doPlay, tvid : ", getTvid());
                        DanmakuLogger.recordLog(getTvid());
                        videoView.doPlay(playData);

                        // Posted to this view's own queue so the size change runs after doPlay
                        // returns, once layout may have given the view its real size.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                cancelRequest();
                                adjustVideoSize();
                            }
                        });
                        isActive = false;
                    }
                } catch (Exception e) {
                    DebugLog.e(TAG, e);
                }
            }
        });
    }

    /**
     * Lets the next playVideo resize the video view again.
     */
    public void resetFullScreenAdapted() {
        fullScreenAdapted = false;
    }

    public void resumePlay() {
        // Restarts only from the stopped state; a paused player is not started here.
        if (isPlaybackStopped()) {
            DanmakuLogger.debug(TAG, "BaselinePlayer, resumePlay, tvid : ", getTvid());
            videoView.start();
        }
    }

    public void setMute(boolean isMute) {
        PlayerLogger.debugArgs("PLAY_SDK_API", TAG, " --setMute--, isMute=", isMute);
        if (videoView != null) {
            videoView.setMute(isMute);
        }
    }

    public void setMaskLayerEventClickListener(InteractListener listener) {
        this.maskLayerEventClickListener = listener;
    }

    public void stopPlayer(String tvid) {
        currentTime = -1;
        if (videoView != null) {
            // Posted rather than called directly, so it stays in order with the play that
            // playVideo posts after it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.stopPlayback(false);
                    DanmakuLogger.debug(TAG, "BaselinePlayer, stop, tvid : ", getTvid());
                }
            });
        }
    }

    // -------------------------------------------
    // Listener start
    // -------------------------------------------
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        // Clears any stored error. For DRM streams it also sets FLAG_SECURE on the host window,
        // which keeps the window out of screenshots and off non-secure displays; onStopped clears
        // the flag again.
        @Override
        public void onPrepared() {
            super.onPrepared();
            DebugLog.i(TAG, "onPrepared");
            currentPlayError = null;
            if (isDrmStream()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        @Override
        public void onStopped() {
            super.onStopped();
            DebugLog.i(TAG, "onStopped");
            // DRM is checked again at stop time, so the flag is cleared only if the current video
            // info still reports a DRM stream.
            if (isDrmStream()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            if (vPlayerListener != null) {
                vPlayerListener.onPlaying();
            }
        }

        // Uses this view's own context when it is an Activity, and otherwise falls back to the
        // default listener's lookup.
        @Override
        public Activity getActivity() {
            if (getContext() != null && getContext() instanceof Activity) {
                return (Activity) getContext();
            }
            return super.getActivity();
        }

        // Acts only when an external listener is set and the tip is a BuyInfo. It builds the buy
        // prompt through onBuyInfo with the album id and mask listener, then notifies the
        // listener.
        @Override
        public void showVipTip(VipTipInfo vipInfo) {
            super.showVipTip(vipInfo);
            DebugLog.i(TAG, "showVipTip");
            if (vPlayerListener != null && vipInfo instanceof BuyInfo) {
                BuyInfo info = (BuyInfo) vipInfo;
                onBuyInfo(info, playData.getAlbumId(), "", maskLayerEventClickListener);
                vPlayerListener.onShowVipTip(info);
            }
        }

        @Override
        public void onPlayerPriveMexStateChange(PriveMexState priveMexState) {
            super.onPlayerPriveMexStateChange(priveMexState);
            DebugLog.i(TAG, "onPlayerPriveMexStateChange");
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource adDataSource) {
            super.onAdDataSourceReady(adDataSource);
            DebugLog.i(TAG, "onAdDataSourceReady");
        }

        @Override
        public void onBufferingUpdate(boolean isStart) {
            super.onBufferingUpdate(isStart);
            if (vPlayerListener != null) {
                if (isStart) {
                    vPlayerListener.onStartBuffering();
                } else {
                    vPlayerListener.onFinishBuffering();
                }
            }
        }

        // Event 26 carries JSON whose play_id must equal the currentTime stored by onPrepareMovie,
        // so a start from an earlier play request is ignored. For example, after
        // onPrepareMovie(1700), data {"play_id":1700} fires onStart, while 1699 or a missing key
        // (read as -1) does not. Event 39 pauses playback before reporting onNetDataOver.
        @Override
        public void onBusinessEvent(int type, String s) {
            super.onBusinessEvent(type, s);
            DebugLog.i(TAG, "onBusinessEvent eventType: " + type + "  data: " + s);
            if (type == 26 && vPlayerListener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    long playTime = jsonObject.optLong("play_id", -1);
                    if (playTime != -1 && playTime == currentTime) {
                        DebugLog.i(TAG, "onBusinessEvent onStart");
                        vPlayerListener.onStart();
                    }
                } catch (JSONException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else if (type == 39 && vPlayerListener != null) {
                pauseIfPlaying();
                vPlayerListener.onNetDataOver();
            }
        }

        @Override
        public void onError(PlayerError error) {
            super.onError(error);
            DebugLog.i(TAG, "onError");
            // The error is stored before showError, which may start a new request.
            currentPlayError = error;
            showError(error);
        }

        @Override
        public void onProgressChanged(long currentTime) {
            super.onProgressChanged(currentTime);
            if (videoView != null) {
                // Duration is read again on each progress tick and sent together with the
                // position.
                long totalDuration = videoView.getDuration();
                if (vPlayerListener != null) {
                    vPlayerListener.onProgressChanged(currentTime, totalDuration);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            DebugLog.i(TAG, "onVideoSizeChanged");
            videoWidth = width;
            videoHeight = height;
            if (vPlayerListener != null) {
                vPlayerListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPrepareMovie(long alertTime) {
            super.onPrepareMovie(alertTime);
            DebugLog.i(TAG, "onPrepareMovie");
            if (vPlayerListener != null) {
                vPlayerListener.onPrepareMovie();
            }
            // alertTime becomes the id that onBusinessEvent compares with play_id.
            currentTime = alertTime;
            currentPlayError = null;
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            DebugLog.i(TAG, "onMovieStart");
            // Hides the controls that showError may have made visible.
            controlsLayout.setVisibility(GONE);
            currentPlayError = null;
            if (vPlayerListener != null) {
                vPlayerListener.onStart();
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            DebugLog.i(TAG, "onCompletion");
            if (vPlayerListener != null) {
                vPlayerListener.onCompletion();
            }
        }

        @Override
        public boolean isNeedRequestPauseAds() {
            DebugLog.i(TAG, "isNeedRequestPauseAds");
            return needRequestPauseAds;
        }
    };

    @Override
    public int getPlayDuration() {
        int playDuration = 0;
        if (videoView != null) {
            // Parses SDK statistic 43 as an integer. A null or non-numeric value throws
            // NumberFormatException, which is logged, and 0 is returned.
            String playDurationStr = videoView.retrieveStatistics(43);
            try {
                playDuration = Integer.parseInt(playDurationStr);
            } catch (NumberFormatException e) {
                DebugLog.e(TAG, e);
            }
        }
        return playDuration;
    }

    public PlayerError getCurrentPlayError() {
        return currentPlayError;
    }

    @Override
    public long getCurrentTime() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    public void setOnVideoPlayerEventCallback(VideoPlayerEventCallback videoPlayerEventCallback) {

    }

    public void setPlayModeAfterEnd(int playMode) {

    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (videoView == null) {
            return null;
        }
        return videoView.getNullablePlayerInfo();
    }

    @Override
    public String getMovieJSON() {
        return videoView != null ? videoView.getMovieJson() : "";
    }

    @Override
    public PlayData getPlayData() {

        return playData;
    }

    @Override
    public long getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.getCurrentState().getStateType() == 6;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (videoView == null) {
            return null;
        }
        return videoView.getVideoWaterMarkInfo();
    }

    @Override
    public View getRenderView() {
        // Looks only at the direct children of the video view's parent and returns the first
        // TextureView or SurfaceView. It returns null when there is no view, no parent or no such
        // child, and nested views are not searched.
        ViewGroup player = videoView == null ? null : videoView.getParentView();
        if (player == null) {
            return null;
        }
        int childCount = player.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = player.getChildAt(i);
            if (view instanceof TextureView || view instanceof SurfaceView) {
                return view;
            }
        }
        return null;
    }

    public void setEnableFullScreenAdaptation(boolean enable) {
        enableFullScreenAdaptation = enable;
    }

    public void setFullScreenCheckor(FullScreenChecker checker) {
        this.fullScreenChecker = checker;
    }

    public int getAdCountDown() {
        // Returns 0 when there is no video view or no ad facade.
        return videoView != null && videoView.getQyAdFacade() != null ? videoView.getQyAdFacade().getAdCountDown() : 0;
    }

    @Override
    public void setVPlayerListener(PlayerListener listener) {
        // The listener swap is posted, so callbacks handled before the handler runs still go to
        // the previous listener.
        handler.post(new Runnable() {
            @Override
            public void run() {
                vPlayerListener = listener;
            }
        });
    }

    public void setAdListener(AdListener listener) {

    }

    public void setAdMute(boolean isMute) {
        // Reads the field once into a local, so the null check and the call use the same instance.
        QYVideoView realVideoView = videoView;
        if (realVideoView != null) {
            realVideoView.setAdMute(isMute, true);
        }
    }

    public void setAdParentContainer(ViewGroup container) {
        QYVideoView realVideoView = videoView;
        if (realVideoView != null) {
            realVideoView.setAdParentContainer(container);
        }
    }

    @Override
    public void setPreloadFeeds(ArrayList<PreloadRequest> preloadFeeds) {
        this.preloadFeeds = preloadFeeds;
    }

    public void setNeedRequestPauseAds(boolean needRequestPauseAds) {
        this.needRequestPauseAds = needRequestPauseAds;
    }

    @Override
    public void setVideoScaleType(int videoScaleType) {
        this.videoScaleType = videoScaleType;
    }

    @Override
    public void setPlayData(PlayData playData) {
        // Posted, so playData keeps its old value until the handler runs. A playVideo called right
        // after still plays the new data, because its tasks are queued behind this one on the same
        // handler.
        handler.post(() -> {
            HomePlayer.this.playData = playData;
            feedLoader.setPlayData(playData);
        });
    }

    public interface VideoPlayerEventCallback {
    }
}
