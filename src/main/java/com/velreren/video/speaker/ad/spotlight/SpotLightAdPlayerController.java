/*
 * Adapts the VideoPlayer interface onto one ISystemMediaPlayerController built in the constructor:
 * a TextureViewSystemPlayer when muted, otherwise an ImageMaxAdVideoView at surface level 1, each
 * given the ZoomMode's int value. Playback, listener, position and frame calls are forwarded to
 * it, returning -1, null or false when it is absent. Volume is handled apart from the player. The
 * setCurVolume overloads keep the wanted level in mCurVolume and the huge_screen_ad_volume
 * preference, setStreamMute applies or zeroes the system volume, and resetStreamMute writes
 * mCurVolume back. One of the setters must therefore run first, or -1 is applied.
 */
package com.velreren.video.speaker.ad.spotlight;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.velreren.video.speaker.galroto.max.ISystemMediaPlayerController;
import com.velreren.video.speaker.galroto.max.ImageMaxAdVideoView;
import com.velreren.video.speaker.galroto.max.TextureViewSystemPlayer;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import org.velreren.basecore.utils.ExceptionUtils;
import video.player.VideoPlayer;

public class SpotLightAdPlayerController extends VideoPlayer {
    private final static String TAG = "ImageMaxAdPlayerController";
    private ISystemMediaPlayerController mImageMaxAdVideoView;
    private Context mContext;
    /**
     * Wanted volume level, -1 until a setCurVolume overload runs. Muting does not change it, which
     * lets resetStreamMute restore the level held before the mute.
     */
    private int mCurVolume = -1;

    /**
     * getValue supplies the int each player constructor receives: 0 for FIX_SCALE, 1 for
     * FULL_SCREEN.
     */
    public enum ZoomMode {
        FIX_SCALE(0),
        FULL_SCREEN(1),
        ;

        private final int mValue;

        private ZoomMode(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public SpotLightAdPlayerController(Context context, ZoomMode mode, boolean isMute) {
        init(context, mode, isMute);
    }

    private void init(Context context, ZoomMode mode, boolean isMute) {
        mContext = context;
        // init assigns the controller in both branches, so it is non-null after construction. The
        // mute flag only selects the implementation and is not passed to setMute.
        if (isMute) {
            mImageMaxAdVideoView = new TextureViewSystemPlayer(context, mode.getValue());
        } else {
            ImageMaxAdVideoView videoView = new ImageMaxAdVideoView(context, mode.getValue());
            videoView.setSurfaceLevel(1);
            mImageMaxAdVideoView = videoView;
        }
    }

    public View getVideoView() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getVideoView();
        }
        return null;
    }

    public void setVolume(float volume) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVolume(volume);
        }
    }

    public void setPlayerMute(boolean mute) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setMute(mute);
        }
    }

    /**
     * Releases with clearTargetState true, the same as release(true).
     */
    public void onDestory() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.release(true);
        }
    }

    public void onStart() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.start();
            DebugLog.d(TAG, "ImageMaxAdPlayerController onStart ");
        }
    }

    public void onPause() {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.pause();
            DebugLog.d(TAG, "ImageMaxAdPlayerController onPause ");
        }
    }

    /**
     * Listeners are not kept here but handed straight to the backing player.
     */
    public void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setmOutOnPreparedListener(listener);
        }
    }

    public void setOutOnInfoListener(MediaPlayer.OnInfoListener listener) {

    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setmOnErrorListener(listener);
        }
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setOnVideoSizeChangedListener(listener);
        }
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setOnInfoListener(listener);
        }
    }

    /**
     * Sets the path and starts at once, whereas prepareVideo only sets the path and leaves
     * starting to onStart.
     */
    public void onPlayVideo(String videoPath) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVideoPath(videoPath);
            mImageMaxAdVideoView.start();
            DebugLog.d(TAG, "ImageMaxAdPlayerController videoPath = ", videoPath);
        }
    }

    public void setProgressListener(int resId, Runnable r) {

    }

    @Override
    public int getCurrentPosition() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getCurrentPosition();
        }
        return -1;
    }

    public int getDuration() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getDuration();
        }
        return -1;
    }


    /**
     * Derived from the player, not stored: a duration of 15000 and a position of 4000 give 11000.
     * Returns -1 when there is no player.
     */
    @Override
    public int getRemainTime() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.getDuration() - mImageMaxAdVideoView.getCurrentPosition();
        }
        return -1;
    }


    @Override
    public void prepareVideo(String videoURI) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.setVideoPath(videoURI);
            DebugLog.d(TAG, "ImageMaxAdPlayerController:prepareVideo videoPath = ", videoURI);
        }
    }

    @Override
    public void release(boolean clearTargetState) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.release(clearTargetState);
            if (DebugLog.isDebug())
                DebugLog.d(TAG, "ImageMaxAdPlayerController release = " + clearTargetState);
        }
    }

    @Override
    public boolean onIsPlaying() {
        if (mImageMaxAdVideoView != null) {
            return mImageMaxAdVideoView.isPlaying();
        }
        return false;
    }

    @Override
    public void onSeek(int seektime) {
        if (mImageMaxAdVideoView != null) {
            mImageMaxAdVideoView.seekTo(seektime);
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController seektime = " + seektime);
            }
        }
    }

    /**
     * 调节流静音状态,视况调节系统音量
     *
     * @param isMute
     */
    @Override
    public void setStreamMute(boolean isMute, int contentPosition) {
        // Muting sets system volume to 0 but keeps mCurVolume. Unmuting treats contentPosition as
        // the volume level, stores it, then applies it. For example, unmuting with 7 stores and
        // applies 7, a later mute sets 0, and resetStreamMute brings back 7.
        if (isMute) {
            Utility.setVolume(mContext, 0);
        } else {

            setCurVolume(contentPosition);
            Utility.setVolume(mContext, contentPosition);
        }

    }

    /**
     * Stores an explicit level in the field and the preference without changing system volume;
     * setStreamMute passes its contentPosition here.
     */
    public void setCurVolume(int contentPosition) {
        this.mCurVolume = contentPosition;
        SharedPreferencesFactory.set(mContext, "huge_screen_ad_volume", contentPosition);
    }

    /**
     * Reads the current music stream volume, steps it by one, and saves the result in the field
     * and the preference without applying it to the system. The value is not bounded here, so 0
     * with isAdd false stores -1. If reading throws, the previous mCurVolume is stepped instead.
     */
    @Override
    public void setCurVolume(boolean isAdd) {
        try {
            AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            mCurVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (isAdd) {
            mCurVolume++;
        } else {
            mCurVolume--;
        }
        SharedPreferencesFactory.set(mContext, "huge_screen_ad_volume", mCurVolume);
    }

    @Override
    public int getCurVolume() {

        return mCurVolume;
    }


    /**
     * Failures setting the system volume are printed and swallowed, so callers get no signal.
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
     * Returns 0 if reading the system volume throws.
     */
    @Override
    public int getSystemVolume() {
        int curVolume = 0;
        try {
            Context ctx = mContext;
            curVolume = Utility.getCurrentVolume(ctx);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return curVolume;
    }

    /**
     * Asks whichever concrete player was built for its expected ratio; returns 0 if the controller
     * is of neither type.
     */
    @Override
    public float getExpectRatio() {
        if (mImageMaxAdVideoView instanceof ImageMaxAdVideoView) {
            return ((ImageMaxAdVideoView) mImageMaxAdVideoView).getExpectRatio();
        }
        if (mImageMaxAdVideoView instanceof TextureViewSystemPlayer) {
            return ((TextureViewSystemPlayer) mImageMaxAdVideoView).getExpectRatio();
        }
        return 0;
    }

    @Override
    public void resetStreamMute() {
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "resetStreamMute setSystemVolume:" + mCurVolume);
        }
        // Applies mCurVolume as is; before any setter has run, that value is -1.
        Utility.setVolume(mContext, mCurVolume);
    }

    /**
     * Exposes the underlying MediaPlayer for direct use by callers; null when no player exists.
     */
    @Override
    public MediaPlayer getMediaPlayer() {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController getMediaPlayer");
            }
            return mImageMaxAdVideoView.getMediaPlayer();
        }
        return null;
    }

    @Override
    public Bitmap getBitmapByPosition(int contentPosition) {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController getBitmapByPosition");
            }
            return mImageMaxAdVideoView.getBitmapByPosition(contentPosition);
        }
        return null;
    }

    @Override
    public Bitmap getCurrentBitmap() {
        if (mImageMaxAdVideoView != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ImageMaxAdPlayerController getCurrentBitmap");
            }
            return mImageMaxAdVideoView.getCurrentBitmap();
        }
        return null;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        if(mImageMaxAdVideoView!=null){
            mImageMaxAdVideoView.setOnCompletionListener(listener);
        }
    }

    @Override
    public void adjustZOrderMediaOverlay(boolean zorder) {

    }

}
