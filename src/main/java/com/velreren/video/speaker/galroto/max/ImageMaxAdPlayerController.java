/*
 * Adapts a full-screen ad video view to the VideoPlayer base class. The constructor picks a
 * texture-based or surface-based ISystemMediaPlayerController, and most methods forward to it.
 * When that view is null they return null, -1 or false, or do nothing. Separately, mCurVolume
 * caches a media-stream volume, which is stored under the preference key "huge_screen_ad_volume"
 * and written to the system through Utility. The mute and restore methods depend on this cache.
 */
package com.velreren.video.speaker.galroto.max;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import video.player.VideoPlayer;
import org.velreren.basecore.utils.ExceptionUtils;

public class ImageMaxAdPlayerController extends VideoPlayer{

    private static final String TAG = "ImageMaxAdPlayerController";
    /**
     * Assigned once in init and not reassigned in this class; every playback, listener and frame
     * call goes through it.
     */
    private ISystemMediaPlayerController mImageMaxAdVideoView;

    /**
     * Cached stream volume, -1 until a setCurVolume overload runs; resetStreamMute writes whatever
     * value it holds back to the system.
     */
    private int mCurVolume = -1;

    /**
     * Each mode is handed to the view constructors as its int value: FIX_SCALE is 0 and
     * FULL_SCREEN is 1.
     */
    public enum ZoomMode {
        FIX_SCALE(0), FULL_SCREEN(1);

        private final int mValue;

        private ZoomMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public ImageMaxAdPlayerController(Context context, ZoomMode zoomMode, boolean needTextureView) {
        init(context, zoomMode, needTextureView);
    }

    /**
     * When needTextureView is true this builds a TextureViewSystemPlayer; otherwise it builds an
     * ImageMaxAdVideoView with surface level 1. Both take the zoom mode's int value.
     */
    private void init(Context context, ZoomMode zoomMode, boolean needTextureView) {
        mContext = context;
        if (needTextureView) {
            mImageMaxAdVideoView = new TextureViewSystemPlayer(context, zoomMode
                    .getValue());
        } else {
            ImageMaxAdVideoView imageMaxAdVideoView = new ImageMaxAdVideoView(
                    context, zoomMode.getValue());
            imageMaxAdVideoView.setSurfaceLevel(1);
            mImageMaxAdVideoView = imageMaxAdVideoView;
        }
    }

    /**
     * Set in init; the system-volume and preference calls below need it, so they depend on the
     * constructor having run.
     */
    private Context mContext;

    @Override
    public Bitmap getBitmapByPosition(int position) {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController getBitmapByPosition");
            return mImageMaxAdVideoView.getBitmapByPosition(position);
        }
        return null;
    }

    /**
     * Returns the cached level, not the live stream volume; getSystemVolume reads that.
     */
    @Override
    public int getCurVolume() {
        return mCurVolume;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController getCurrentBitmap");
            return mImageMaxAdVideoView.getCurrentBitmap();
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        // Reports -1 when there is no view, so callers can tell this apart from a real position of
        // 0.
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public int getDuration() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getDuration();
        } else {
            return -1;
        }
    }

    /**
     * Only the two concrete view types expose a ratio, so any other implementation of the
     * interface falls through to 0.
     */
    @Override
    public float getExpectRatio() {
        if (mImageMaxAdVideoView instanceof ImageMaxAdVideoView) {
            return ((ImageMaxAdVideoView) mImageMaxAdVideoView)
                    .getExpectRatio();
        } else if (mImageMaxAdVideoView instanceof TextureViewSystemPlayer) {
            return ((TextureViewSystemPlayer) mImageMaxAdVideoView)
                    .getExpectRatio();
        }
        return 0; // 返回0代表无法获取具体数据
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController getMediaPlayer");
            return mImageMaxAdVideoView.getMediaPlayer();
        }
        return null;
    }

    /**
     * Derived as duration minus position in milliseconds; for example, 15000 and 4000 give 11000,
     * and -1 is returned when there is no view.
     */
    @Override
    public int getRemainTime() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getDuration()
                    - mImageMaxAdVideoView.getCurrentPosition();
        } else {
            return -1;
        }
    }

    /**
     * Any exception from Utility is logged and reported as 0.
     */
    @Override
    public int getSystemVolume() {
        try {
            return Utility.getCurrentVolume(mContext);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return 0;
    }

    public View getVideoView() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getVideoView();
        }
        return null;
    }

    /**
     * Same as release(true): the view is released with its target state cleared.
     */
    public void onDestory() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.release(true);
        }
    }

    @Override
    public boolean onIsPlaying() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.isPlaying();
        }
        return false;
    }

    public void onPause() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.pause();
            DebugLog.d(TAG, "ImageMaxAdPlayerController onPause ");
        }
    }

    /**
     * Sets the path and starts at once, whereas prepareVideo only sets the path and leaves start
     * to onStart.
     */
    public void onPlayVideo(String videoPath) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVideoPath(videoPath);
            mImageMaxAdVideoView.start();
            DebugLog.d(TAG, "ImageMaxAdPlayerController videoPath = ",
                    videoPath);
        }
    }

    /**
     * The seek time is passed to the view's seekTo unchanged, in milliseconds as
     * MediaPlayerControl defines.
     */
    @Override
    public void onSeek(int seektime) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.seekTo(seektime);
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController seektime = " +
                        seektime);
        }
    }

    public void onStart() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.start();
            DebugLog.d(TAG, "ImageMaxAdPlayerController onStart ");
        }
    }

    @Override
    public void prepareVideo(String path) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVideoPath(path);
            DebugLog.d(TAG, "ImageMaxAdPlayerController:prepareVideo videoPath = ",
                    path);
        }
    }

    /**
     * clearTarget is passed straight to the view; onDestory always passes true.
     */
    @Override
    public void release(boolean clearTarget) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.release(clearTarget);
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController release = " +
                        clearTarget);
        }
    }

    /**
     * Writes mCurVolume to the system exactly as cached, so a level should already be cached by
     * setCurVolume or setStreamMute(false).
     */
    @Override
    public void resetStreamMute() {
        if (DebugLog.isDebug())
            DebugLog.log(TAG, "resetStreamMute setSystemVolume:" + mCurVolume);
        Utility.setVolume(mContext, mCurVolume);
    }

    /**
     * Reads the live media-stream volume, steps it by one, and stores the result in the cache and
     * the preference, without applying it to the system. For example, a stream at 7 with increment
     * true stores 8. If reading the stream throws, the step is applied to the previously cached
     * value instead.
     */
    @Override
    public void setCurVolume(boolean increment) {
        try {
            AudioManager am = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            mCurVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e1) {
            ExceptionUtils.printStackTrace(e1);
        }
        if (increment) {
            mCurVolume++;
        } else {
            mCurVolume--;
        }
        SharedPreferencesFactory.set(mContext,
                "huge_screen_ad_volume", mCurVolume);
    }

    @Override
    public void adjustZOrderMediaOverlay(boolean onTop) {

    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setOnCompletionListener(l);
        }
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setmOnErrorListener(errorListener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setOnInfoListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(
            MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView
                    .setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        }
    }

    public void setOutOnInfoListener(MediaPlayer.OnInfoListener mOnInfoListener) {


    }

    public void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setmOutOnPreparedListener(listener);
        }
    }

    /**
     * Mutes only this player through its view, while setStreamMute changes the system volume
     * through Utility.
     */
    public void setPlayerMute(boolean mute) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setMute(mute);
        }
    }

    public void setProgressListener(int duration, Runnable rItem) {

    }

    @Override
    public void setStreamMute(boolean mute, int volume) {
        // Muting leaves the cache and the stored preference at their last values; unmuting
        // caches and stores the volume before applying it to the system.
        if (mute) {
            Utility.setVolume(mContext, 0);
        } else {
            setCurVolume(volume);
            Utility.setVolume(mContext, volume);
        }
    }

    /**
     * Here exceptions from Utility are caught and logged, while resetStreamMute and setStreamMute
     * let them propagate.
     */
    @Override
    public void setSystemVolume(int volume) {
        try {
            Utility.setVolume(mContext, volume);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Player-level float volume handed to the view; mCurVolume, the preference and the system
     * volume are left unchanged.
     */
    public void setVolume(float volume) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVolume(volume);
        }
    }

    /**
     * Stores the level in the cache and under the same preference key as the boolean overload,
     * without applying it to the system.
     */
    public void setCurVolume(int volume) {
        mCurVolume = volume;
        SharedPreferencesFactory.set(mContext,
                "huge_screen_ad_volume", volume);
    }
}
