/*
 * Plays one audio clip at a time and pauses the video while it plays. playAudio releases any
 * current MediaPlayer. A repeat of the same path then acts as a toggle that resumes the video; any
 * other path gets a new player that prepares asynchronously. onPrepared stops the video and starts
 * the audio. onCompletion releases the player and restarts the video unless an error was flagged.
 * The listener and invoker from the latest playAudio call receive the callbacks.
 */
package com.iqiyi.qyplayercardview.portraitv3.model.feed;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class VoicePlayManagerV3 implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = "VoicePlayManagerV3";

    /**
     * Example: calling with path A starts A, and calling with A again stops it and resumes the
     * video, because mCurrentMediaPath still equals A. A call with path B instead starts B.
     */
    public void playAudio(String mediaPath, IPlayingListener playingListener, IBaseLinePlayerInvoker linePlayerInvoker) {
        // This runs before the new listener is stored, so onStop goes to the previous caller's
        // listener.
        stopPlayer();
        this.mPlayerInvoker = linePlayerInvoker;
        this.mListener = playingListener;
        if (TextUtils.equals(mCurrentMediaPath, mediaPath)) {
            mCurrentMediaPath = null;
            linePlayerInvoker.startVideo();
        } else {
            this.mCurrentMediaPath = mediaPath;
            startPlaying(mCurrentMediaPath);
            if (mListener != null) {
                mListener.onPrepare();
            }
        }
    }

    /**
     * Clearing the path means that the next playAudio with the same path starts it again instead
     * of toggling.
     */
    public void stopAudio() {
        stopPlayer();
        mCurrentMediaPath = null;
    }

    public boolean isVoicePlaying() {
        if (mMediaPlayer != null)
            return mMediaPlayer.isPlaying();
        return false;
    }

    /**
     * 标志视频是否是由发声源暂停
     */
    public boolean isVideoPauseFromVoice() {
        return isVideoPauseFromVoice;
    }

    public void setVideoPauseFromSource(boolean isVideoPauseFromVoice) {
        this.isVideoPauseFromVoice = isVideoPauseFromVoice;
    }

    private void startPlaying(String mediaPath) {
        // A fresh player is made for each clip, and releasePlayer is the only place that frees it.
        // Preparation is asynchronous, so sound begins only in onPrepared.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mediaPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopPlayer() {
        releasePlayer();
        if (mListener != null) {
            mListener.onStop();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 视频播放器接口
     */
    public interface IBaseLinePlayerInvoker {
        void startVideo();

        void stopVideo();
    }

    /**
     * 音频播放的监听
     */
    public interface IPlayingListener {
        void onPrepare();

        void onStart();

        void onStop();

        void onComplete();

        void onError();
    }

    private String mCurrentMediaPath;

    private MediaPlayer mMediaPlayer;

    private IBaseLinePlayerInvoker mPlayerInvoker;

    private boolean isVideoPauseFromVoice;

    private IPlayingListener mListener;

    /**
     * Set by onError, then read and cleared in onCompletion, so a failed clip does not restart the
     * video.
     */
    private boolean isError = false;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        releasePlayer();
        mCurrentMediaPath = null;
        if (mListener != null) {
            mListener.onComplete();
        }
        if (mPlayerInvoker != null && !isError)
            mPlayerInvoker.startVideo();
        isError = false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        isError = true;
        if (mListener != null) {
            mListener.onError();
        }
        // Returning false lets MediaPlayer go on to call onCompletion, which releases the player
        // and sees isError.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The video is paused only once the audio is ready to start.
        if (mPlayerInvoker != null)
            mPlayerInvoker.stopVideo();
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (mListener != null) {
                mListener.onStart();
            }
        }
    }
}
