/*
 * Defines the abstract contract a video player must implement: prepare from a URL, report position
 * and remaining time, control volume and mute, seek, release, and capture frames as bitmaps.
 * getMediaPlayer exposes the underlying Android MediaPlayer.
 */
package video.player;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

/**
 * 视频播放抽象接口
 */
public abstract class VideoPlayer {

    /**
     * 播放接口，子类封装播放逻辑
     * @param url 播放数据源
     */
    public abstract void prepareVideo(String url);

    public abstract int getCurrentPosition();

    public abstract int getRemainTime();

    public abstract float getExpectRatio();

    public abstract void setCurVolume(boolean isSystem);

    public abstract int getCurVolume();

    public abstract void setSystemVolume(int volume);

    public abstract int getSystemVolume();

    /**
     * The only method with a body, and it does nothing unless a subclass overrides it.
     */
    public void setLoop(boolean b) {}

    public abstract MediaPlayer getMediaPlayer();

    public abstract void release(boolean clearLastFrame);

    public abstract void onSeek(int timeMS);

    public abstract void adjustZOrderMediaOverlay(boolean bAbove);

    public abstract boolean onIsPlaying();

    public abstract void setStreamMute(boolean mute, int bps);

    public abstract void resetStreamMute();

    public abstract Bitmap getCurrentBitmap();

    public abstract Bitmap getBitmapByPosition(int pos);
}
