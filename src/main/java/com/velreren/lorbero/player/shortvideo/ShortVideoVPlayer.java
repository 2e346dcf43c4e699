/*
 * Concrete short-video player built on BaseVPlayer. Most reads are delegated to a
 * ShortVideoController. The setters for play data, preload feeds, the common callback and the
 * player listener are posted to the inherited background handler, so those fields change on that
 * thread in the order the calls were made. A progress listener turns controller progress into
 * onProgress calls that also carry the duration. The video scale type is read from the
 * VVideoPlayer styleable at construction and can be replaced later.
 */
package com.velreren.lorbero.player.shortvideo;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.qxsv.player.R;
import com.velreren.lorbero.fullscreen.FullScreenChecker;
import com.velreren.lorbero.player.BaseVPlayer;
import com.velreren.lorbero.player.VPlayerCommonCallback;
import com.velreren.lorbero.player.VPlayerListener;
import com.velreren.lorbero.player.data.PlayData;
import com.velreren.lorbero.player.preload.PreloadFeed;
import com.velreren.lorbero.player.shortvideo.callback.VideoViewCallback;
import com.velreren.lorbero.player.shortvideo.listener.IVideoViewListener;

import java.util.ArrayList;

public class ShortVideoVPlayer extends BaseVPlayer {

    protected PlayData playData;
    protected ArrayList<PreloadFeed> preloadFeeds;
    protected ShortVideoController controller;

    private boolean mInitialized = false;
    private int mVideoScaleType = 0;
    protected int mVideoWidth = 0;
    protected int mVideoHeight = 0;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view.
     */
    private Handler mUIHandler = new Handler();
    private VPlayerCommonCallback commonCallback;
    private VPlayerListener playerListener;
    private boolean enableFullScreenAdaptation;
    private FullScreenChecker fullScreenChecker;

    public ShortVideoVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(context, attrs);
    }

    public ShortVideoVPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleAttributes(context, attrs);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally so it goes back even if reading throws. A missing
        // VideoScaleType attribute gives 3.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VVideoPlayer);
        try {
            mVideoScaleType = a.getInt(R.styleable.VVideoPlayer_VideoScaleType,
                    3);
        } finally {
            a.recycle();
        }
    }

    public long getCurrentTime() {
        return controller.getCurrentTime();
    }

    public long getDuration() {
        return controller.getVideoDuration();
    }

    public String getMovieJSON() {
        return controller.getMovieJSON();
    }

    public PlayData getPlayData() {
        return playData;
    }

    /**
     * get PlayDuration time
     */
    public int getPlayDuration() {
        // Unlike the other controller-backed getters, this one tolerates a missing controller and
        // reports 0.
        return controller != null ? controller.getPlayDuration() : 0;
    }

    public View getRenderView() {
        return controller.getRenderView();
    }

    public String getTvid() {
        // Without play data the tvid is the string "0" rather than null.
        return playData != null ? playData.getTvId() : "0";
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    /**
     * Progress is dropped when there is no controller. Otherwise the listener receives the current
     * position together with the controller's duration at that moment.
     */
    private IVideoViewListener progressListener = new IVideoViewListener() {

        @Override
        public void onProgressChanged(final long current) {
            super.onProgressChanged(current);
            if (controller == null) {
                return;
            }
            final long duration = controller.getVideoDuration();
            if (playerListener != null) {
                playerListener.onProgress(current, duration);
            }
        }
    };



    public void setEnableFullScreenAdaptation(boolean enableFullScreenAdaptation) {
        this.enableFullScreenAdaptation = enableFullScreenAdaptation;
    }

    public void setFullScreenCheckor(FullScreenChecker fullScreenChecker) {
        this.fullScreenChecker = fullScreenChecker;
    }

    public void setPlayData(final PlayData playData) {
        // Posted rather than assigned, so playData, the controller and the debug helper are all
        // updated on the player thread. A call to getPlayData right after this may still return
        // the old value.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ShortVideoVPlayer.this.playData = playData;
                if (controller != null) {
                    controller.setPlayData(playData);
                }
                preloadDebugHelper.setPlayData(playData);

            }
        });
    }

    /**
     * Passes the play mode used after playback ends to the controller on the player thread.
     */
    public void setPlayModeAfterEnd(final int playModeAfterEnd) {
        // The controller is checked at call time, not when the task runs, so a mode set before any
        // controller exists is dropped.
        if (controller != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    controller.setPlayModeAfterEnd(playModeAfterEnd);
                }
            });
        }

    }

    @Override
    public void setPreloadFeeds(final ArrayList<PreloadFeed> feeds) {
        // Stored on the player thread, after any earlier posted setter has run.
        handler.post(new Runnable() {

            @Override
            public void run() {
                preloadFeeds = feeds;
            }
        });
    }

    public void setVPlayerCommonCallback(final VPlayerCommonCallback callback) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                commonCallback = callback;

            }
        });
    }


    public void setVPlayerListener(final VPlayerListener listener) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                playerListener = listener;
            }
        });
    }

    /**
     * Applied immediately on the caller's thread, unlike the posted setters, and ignored when
     * there is no controller.
     */
    public void setVVCallback(VideoViewCallback callback) {
        if (controller != null) {
            controller.setVVCallback(callback);
        }
    }

    public void setVideoScaleType(int scaleType) {
        // Replaces the value read from the XML attributes.
        mVideoScaleType = scaleType;
    }

}
