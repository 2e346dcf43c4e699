/*
 * Declares the basic playback contract: giving a context and surface size, loading a source
 * through setMediaSource and configurePlayback, starting, pausing, seeking and stopping, switching
 * rate alone or rate plus audio track, and reading duration, position and buffer length. It holds
 * no state, and call order is left to the implementation.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.teldetix.video.mode.PlayerRate;
import player.model.PlayParams;
import player.model.PlaybackRequest;

public interface PlayerControl {
    void initContext(Context context);
    void setSurfaceSize(int width, int height);
    void setEventListener(PlayParams playParams);
    void videoSizeChanged(int orientation, int ratio, int rotation);
    void switchRate(PlayerRate playerRate);
    void switchRateWithTrack(PlayerRate playerRate, AudioTrack audioTrack);
    void stop();
    void release();
    void setVolume(int leftVolume);
    void seekTo(long position);
    void setSpeed(int speedType);
    void pause();
    void start();
    long getDuration();
    long getCurrentPosition();
    int getBufferLength();
    void setMediaSource(PlaybackRequest resolvedData, MctoPlayerUserInfo userInfo);
    /**
     * Several neighbouring arguments share a type, so a swapped pair still compiles.
     */
    void configurePlayback(int bufferStart, int bufferMax, int formatCount, int videoType, boolean audio, int subtitleLanguage, boolean subtitle, boolean turbo);
    QYVideoInfo getVideoInfo();
}
