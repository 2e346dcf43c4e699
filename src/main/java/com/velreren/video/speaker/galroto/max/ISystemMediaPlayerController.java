/*
 * Extends the platform MediaPlayerControl with what a full-screen player view must also provide.
 * That covers setters for prepare, completion, info, error and size-change listeners, setting a
 * path, and release. It also covers frame capture as a Bitmap, volume and mute, and access to its
 * MediaPlayer and View. ImageMaxAdPlayerController builds its two views as this type and forwards
 * nearly every call through it.
 */
package com.velreren.video.speaker.galroto.max;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

/**
 * Description: 全屏视频播放器
 */
public interface ISystemMediaPlayerController extends MediaController.MediaPlayerControl {

    void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnInfoListener(MediaPlayer.OnInfoListener listener);

    void setmOnErrorListener(MediaPlayer.OnErrorListener listener);


    /** 释放播放器，用于onDestroy中 */
    public void release(boolean clearTargetState);

    /** 获取当前画面 */
    public Bitmap getCurrentBitmap();

    /** 获取指定位置的画面 */
    public Bitmap getBitmapByPosition(int position);


    /** 获取视频View */
    public View getVideoView();

    /** 设置视频地址 */
    public void setVideoPath(String path);

    void setVolume(float volume);

    MediaPlayer getMediaPlayer();
    public void setMute(boolean mute);

    public void setOnVideoSizeChangedListener(
            MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener);
}
