/*
 * Embeds a QYVideoView in this player view and turns its engine callbacks into calls on the
 * PlayerListener that callers register. initPlayer must run first: it creates the video view once,
 * gives it a config copied from its defaults, and attaches playerListener. That listener forwards
 * events and keeps state the rest of the class reads: the play id in currentTime, currentPlayError
 * and the video size. setPlayData, setVPlayerListener, startPlay and stopPlay post their work to
 * handler, so it runs in call order; stopPlaySync acts at once. An error either starts a new
 * request or shows controlsLayout with a message.
 */
package com.velreren.vertical.player.baseline;

import android.app.Activity;
import android.content.Context;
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

import ads.AdListener;

import fullscreen.FullScreenChecker;

import app.log.DanmakuLogger;

import playerlayer.InteractListener;

import preload.PreloadManager;
import preload.PreloadRequest;

import java.util.ArrayList;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.ExceptionUtils;

import player2.PlayerListener;
import player2.StringIds;

import playerconfig.PlayerConfigReader;

import vip.VipTipInfo;

public class BaselineVPlayer extends BaseVPlayer {

    /**
     * Assigned only inside the runnable that setPlayData posts. startPlay and releasePlayer do
     * nothing while it is null, and getTvid falls back to "0".
     */
    private PlayData playData;
    /**
     * Holds the last size given to onVideoSizeChanged and stays 0 until the engine reports one.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Used as the last argument of doChangeVideoSize only when full-screen adaptation is off;
     * defaults to 0.
     */
    private int videoScaleType = 0;

    /**
     * Cleared by onPrepareMovie, onPrepared and onMovieStart, so getCurrentPlayError is non-null
     * only from an error until the next preparation or start.
     */
    private PlayerError currentPlayError;
    private QYVideoView videoView;
    private boolean enableFullScreenAdaptation;
    private FullScreenChecker fullScreenCheckor;
    private ArrayList<PreloadRequest> preloadFeeds;
    private boolean needRequestPauseAds;
    private InteractListener maskLayerEventClickListener;
    private PlayerListener vPlayerListener;

    /**
     * Guard for applyVideoSize; it is private and never cleared here, so the size is applied at
     * most once per instance.
     */
    private boolean sizeApplied = false;

    /**
     * Engine callback bridge installed by initPlayer; each override calls super first, then
     * forwards to vPlayerListener if one has been set.
     */
    private PlayerDefaultListener playerListener = new PlayerDefaultListener() {
        @Override
        public Activity getActivity() {
            // A view inflated with a non-Activity context falls back to the default
            // implementation.
            if ((getContext() != null) && (getContext() instanceof Activity)) {
                return (Activity) getContext();
            }
            return super.getActivity();
        }

        @Override
        public boolean isNeedRequestPauseAds() {
            return needRequestPauseAds;
        }

        @Override
        public void onAdDataSourceReady(QYAdDataSource source) {
            super.onAdDataSourceReady(source);
        }

        @Override
        public void onBufferingUpdate(boolean isOnline) {
            super.onBufferingUpdate(isOnline);
            if (vPlayerListener != null) {
                // true is reported as onStartBuffering and false as onFinishBuffering.
                if (isOnline) {
                    vPlayerListener.onStartBuffering();
                } else {
                    vPlayerListener.onFinishBuffering();
                }
            }
        }

        @Override
        public void onBusinessEvent(int code, String data) {
            super.onBusinessEvent(code, data);
            if (code == 26 && vPlayerListener != null) {
                // Only report the start when the event belongs to the movie being prepared
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Example: data {"play_id":5} with currentTime 5 reports onStart. A missing
                    // play_id reads as -1 and is ignored, and startPlay and stopPlay set
                    // currentTime to -1, so events before the next onPrepareMovie never match.
                    long playId = jsonObject.optLong("play_id", -1);
                    if (playId != -1 && playId == currentTime) {
                        vPlayerListener.onStart();
                    }
                } catch (JSONException e) {
                    // Malformed data is only logged and no start is reported.
                    ExceptionUtils.printStackTrace(e);
                }

            } else if (code == 39 && vPlayerListener != null) {
                // Playback is paused before the listener is told, so the listener already sees a
                // stopped player.
                pausePlay();
                vPlayerListener.onNetDataOver();
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            if (vPlayerListener != null) {
                vPlayerListener.onCompletion();
            }
        }

        @Override
        public void onError(PlayerError playerError) {
            super.onError(playerError);
            currentPlayError = playerError;
            handleError(playerError);
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();
            // Hides the error overlay that handleError may have made visible.
            controlsLayout.setVisibility(View.GONE);
            currentPlayError = null;

            // Besides business event 26, onStart is also sent from here when PridaViaManager's
            // startsOnMovieStart returns true.
            if (PridaViaManager.getInstance().startsOnMovieStart()) {
                if (vPlayerListener != null) {
                    vPlayerListener.onStart();
                }
            }
        }

        @Override
        public void onPlayerPriveMexStateChange(PriveMexState adState) {
            super.onPlayerPriveMexStateChange(adState);
        }

        @Override
        public void onPrepareMovie(long rate) {
            super.onPrepareMovie(rate);
            // Stores the argument as the play id that onBusinessEvent compares play_id against.
            currentTime = rate;
            currentPlayError = null;
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            currentPlayError = null;

            // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
            // DRM stream plays; onStopped clears it again.
            if (isDrmVideo()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        @Override
        public void onProgressChanged(long progress) {
            super.onProgressChanged(progress);
            if (videoView != null) {
                // The duration is read on each tick so the listener gets progress and duration
                // together.
                long duration = videoView.getDuration();
                if (vPlayerListener != null) {
                    vPlayerListener.onProgressChanged(progress, duration);
                }
            }
        }

        @Override
        public void onStopped() {
            super.onStopped();

            if (isDrmVideo()) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            super.onVideoSizeChanged(width, height);
            videoWidth = width;
            videoHeight = height;
            if (vPlayerListener != null) {
                vPlayerListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void showVipTip(VipTipInfo vipTipInfo) {
            super.showVipTip(vipTipInfo);

            if (vPlayerListener != null && vipTipInfo instanceof BuyInfo) {
                // onBuyInfo receives the album id of the current playData and the mask-layer
                // listener before the listener is told of the tip.
                onBuyInfo((BuyInfo) vipTipInfo, playData.getAlbumId(), "", maskLayerEventClickListener);
                vPlayerListener.onShowVipTip((BuyInfo) vipTipInfo);
            }
        }
    };

    public BaselineVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaselineVPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void handleError(PlayerError error) {
        if (vPlayerListener != null) {
            // Only these five fields are copied into a new object, so the listener gets its own
            // instance, not the engine's.
            PlayerError playerError = new PlayerError();
            playerError.setV2ErrorCode(error.getV2ErrorCode());
            playerError.setDesc(error.getDesc());
            playerError.setErrorCode(error.getErrorCode());
            playerError.setResponseCode(error.getResponseCode());
            playerError.setServerCode(error.getServerCode());
            vPlayerListener.onError(playerError);
        }

        // A reader value of 6, or this exact code string, starts a new request with the mask-layer
        // listener instead of showing the error; every other error shows controlsLayout.
        if (PlayerConfigReader.getInt(error.getV2ErrorCode()) == 6
                || StringUtils2.isEqual(error.getV2ErrorCode(), "1-3-A00000-512")) {
            startRequest(maskLayerEventClickListener);
        } else {
            controlsLayout.setVisibility(View.VISIBLE);
            // Code 900400 shows the StringIds.playErrorHint text and any other code shows the
            // description; String.format prints a null description as "null".
            if (error.getErrorCode() == 900400) {
                titleView.setText(getResources().getString(StringIds.playErrorHint));
            } else {
                titleView.setText(String.format("%s", error.getDesc()));
            }
        }

        DanmakuLogger.debug("BaselineVPlayerImpl", "BaselinePlayer, onError, error : ", JsonUtils.getInstance().toJson(error));
    }

    /**
     * Needs a non-null videoView and is called only from initPlayer right after the view is
     * created. It copies the view's current config, then overrides the control config: surface
     * type 2 for TV play, else 1, plus fixed orientation, scale, core, policy and
     * receiveUnlockError values. It also sets an ad config with removeAdUiPolicy 14.
     */
    private QYPlayerConfig buildPlayerConfig(boolean isTvPlay) {
        QYPlayerConfig.Builder builder = new QYPlayerConfig.Builder();
        builder.copyFrom(videoView.getPlayerConfig());

        QYPlayerControlConfig oldCfg = videoView.getPlayerConfig().getControlConfig();
        QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder()
                .copyFrom(oldCfg)
                .surfaceType(isTvPlay ? 2 : 1)
                .screenOrientation(1)
                .videoScaleType(0)
                .forceUseSystemCore(false)
                .vplayPolicy(0)
                .receiveUnlockError(true)
                .build();
        builder.controlConfig(controlConfig);

        QYPlayerADConfig adConfig = new QYPlayerADConfig.Builder()
                .removeAdUiPolicy(14)
                .build();
        builder.adConfig(adConfig);

        return builder.build();
    }

    private void applyVideoSize() {
        if (videoView == null || sizeApplied) {
            return;
        }
        // Both are 0 until this view has been laid out.
        int width = this.getWidth();
        int height = this.getHeight();

        if (width == 0 || height == 0){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            // The fallback always gives a portrait size: real metrics of 2400x1080 in either
            // orientation yield width 1080 and height 2400.
            width = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            height = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        // With adaptation on, the checker chooses scale type 3 or 200. It is created here only if
        // setFullScreenCheckor has not injected one.
        if (enableFullScreenAdaptation) {
            if (fullScreenCheckor == null) {
                fullScreenCheckor = new FullScreenChecker();
            }

            if (fullScreenCheckor.isFullScreen()) {
                this.videoView.doChangeVideoSize(width, height, 1, 3);
            } else {
                this.videoView.doChangeVideoSize(width, height, 1, 200);
            }
        } else {
            this.videoView.doChangeVideoSize(width, height, 1, videoScaleType);
        }
        sizeApplied = true;
    }

    private boolean isDrmVideo() {
        // false whenever no video view exists yet.
        return videoView != null && QYVideoInfoUtils.isDRMStreamVideo(videoView.getVideoInfo());
    }

    private String getTvid() {
        // "0" is used only in log lines when no data has been set.
        return playData != null ? playData.getTvId() : "0";
    }

    /**
     * Later calls keep the existing view and config and only reattach playerListener, so isTvPlay
     * matters only on the first call.
     */
    public void initPlayer(boolean isTvPlay) {
        if (videoView == null) {
            videoView = new QYVideoView(context);
            videoView.setParentAnchor(this);
            videoView.setQYPlayerConfig(buildPlayerConfig(isTvPlay));
        }
        videoView.setPlayerListener(playerListener);
    }

    public boolean isPaused() {
        // Only state type 7 counts here, while isPlaying checks 6; resumePlay relies on this
        // check.
        return videoView != null && videoView.getCurrentState().getStateType() == 7;
    }

    public void releasePlayer(int reason) {
        // If no play data was ever set, nothing is released and the video view is kept.
        if (playData == null) {
            return;
        }
        if (videoView != null) {
            videoView.onActivityDestroyed();
        }
        release();
    }

    public void pausePlay() {
        // Only pauses while isPlaying is true, so repeated calls have no further effect.
        if (videoView != null && isPlaying()) {
            videoView.pause();
        }
    }

    public void startPlay() {
        // Resetting the play id means business event 26 cannot report a start until onPrepareMovie
        // supplies a new id.
        currentTime = -1;

        // Posted to handler, so it runs after any setPlayData or setVPlayerListener posted
        // earlier. If initPlayer has not run, doPlay throws and the exception is only logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (playData != null) {
                        cancelRequest();
                        DanmakuLogger.debug("BaselineVPlayerImpl", "BaselinePlayer, doPlay, tvid : ", getTvid());
                        DanmakuLogger.recordLog(getTvid());
                        videoView.doPlay(playData);
                        // Sized after doPlay, and only on the first play because of sizeApplied.
                        applyVideoSize();
                        PreloadManager.getInstance().submitRequests(preloadFeeds);
                        isActive = false;
                    }
                } catch (Exception e) {
                    DebugLog.e("BaselineVPlayerImpl", e);
                }
            }
        });
    }

    public void resumePlay() {
        // Resumes only from state type 7; in any other state the call does nothing.
        if (isPaused()) {
            DanmakuLogger.debug("BaselineVPlayerImpl", "BaselinePlayer, resumePlay, tvid : ", getTvid());
            videoView.start();
        }
    }

    public void seekPosition(long position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    public void setAdListener(AdListener adListener) {}

    public void setAdMute(boolean isMute) {
        if (videoView != null) {
            videoView.setAdMute(isMute, true);
        }
    }

    public void setAdParentContainer(ViewGroup adContainer) {
        if (videoView != null) {
            videoView.setAdParentContainer(adContainer);
        }
    }

    public void stopPlay(String reason) {
        currentTime = -1;

        if (videoView != null) {
            // The stop runs later on handler. stopPlaySync instead calls stopPlayback(true) at
            // once on the caller's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.stopPlayback(false);
                    DanmakuLogger.debug("BaselineVPlayerImpl", "BaselinePlayer, stop, tvid : ", getTvid());
                }
            });
        }
    }

    public void stopPlaySync(String reason) {
        currentTime = -1;

        if (videoView != null) {
            videoView.stopPlayback(true);
            DanmakuLogger.debug("BaselineVPlayerImpl", "BaselinePlayer, stopSync, tvid : ", getTvid());
        }
    }

    @Override
    public void onPlayData(PlayData playData) {
        if (videoView != null) {
            videoView.doPlay(playData);
        }
    }

    public int getAdCountDown() {
        // Returns 0 when either the view or its ad facade is missing.
        if (videoView != null && videoView.getQyAdFacade() != null) {
            return videoView.getQyAdFacade().getAdCountDown();
        }
        return 0;
    }

    public PlayerError getCurrentPlayError() {
        return currentPlayError;
    }

    @Override
    public long getCurrentTime() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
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
    public int getPlayDuration() {
        if (videoView != null) {
            try {
                // Statistic 43 is parsed as an int. A non-numeric or null result throws
                // NumberFormatException and gives 0.
                String retrieveStatistics = videoView.retrieveStatistics(43);
                return Integer.parseInt(retrieveStatistics);
            } catch (NumberFormatException e) {
                DebugLog.e("BaselineVPlayerImpl", e);
            }
        }
        return 0;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        // null when no video view exists.
        return videoView == null ? null : videoView.getNullablePlayerInfo();
    }

    public QYVideoView getQYVideoView() {
        return videoView;
    }

    @Override
    public View getRenderView() {
        if (videoView == null) {
            return null;
        }
        ViewGroup parentView = videoView.getParentView();
        if (parentView == null) {
            return null;
        }
        // Scans only the direct children of the parent and returns the first TextureView or
        // SurfaceView, or null if there is none.
        int childCount = parentView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parentView.getChildAt(i);
            if ((childAt instanceof TextureView) || (childAt instanceof SurfaceView)) {
                return childAt;
            }
        }
        return null;
    }

    public int getVideoHashCode() {
        return videoView != null ? videoView.hashCode() : 0;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public VideoWaterMarkInfo getVideoWaterMarkInfo() {
        if (videoView == null) {
            return null;
        }
        return videoView.getVideoWaterMarkInfo();
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        // Only state type 7 counts as paused and only 6 as playing, so other states are neither.
        return videoView != null && videoView.getCurrentState().getStateType() == 6;
    }

    public void setEnableFullScreenAdaptation(boolean enable) {
        this.enableFullScreenAdaptation = enable;
    }

    public void setFullScreenCheckor(FullScreenChecker checkor) {
        this.fullScreenCheckor = checkor;
    }

    public void setMaskLayerEventClickListener(InteractListener listener) {
        this.maskLayerEventClickListener = listener;
    }

    public void setNeedRequestPauseAds(boolean needRequestPauseAds) {
        this.needRequestPauseAds = needRequestPauseAds;
    }

    public void setOnVideoPlayerEventCallback(VideoPlayerEventCallback callback) {}

    public void setPlayModeAfterEnd(int i) {}

    @Override
    public void setPlayData(PlayData data) {
        // Posted, so getPlayData keeps returning the old value until handler runs this. feedLoader
        // receives the same data at that point.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playData = data;
                feedLoader.setPlayData(data);
            }
        });
    }

    @Override
    public void setPreloadFeeds(ArrayList<PreloadRequest> requests) {
        preloadFeeds = requests;
    }

    @Override
    public void setVPlayerListener(PlayerListener listener) {
        // Posted, so callbacks that arrive before this runs still go to the previous listener, or
        // to none.
        handler.post(new Runnable() {
            @Override
            public void run() {
                vPlayerListener = listener;
            }
        });
    }

    @Override
    public void setVideoScaleType(int type) {
        this.videoScaleType = type;
    }

    public interface VideoPlayerEventCallback {}
}
