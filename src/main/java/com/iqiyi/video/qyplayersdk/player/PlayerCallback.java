/*
 * Callback surface between the playback core and the player, extending PlayerListener. Core events
 * arrive here in several forms: keyed int/string messages for episodes, ads and live streams, rate
 * and audio-track switches with source and target, subtitle text and pictures, and surface
 * lifecycle and size changes. It also carries raw video frames and sensor data, and seek, status,
 * buffer, network and time updates. A final group of accessors lets the callback reach the
 * controller, core handle, play data, event recorder and current player info.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Rect;

import com.iqiyi.video.qyplayersdk.core.PlayerListener;
import com.iqiyi.video.qyplayersdk.core.PlayerTag;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerSubtitlePicture;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import app.player.stats.PlayerEventRecorder;

public abstract interface PlayerCallback extends PlayerListener {

    /**
     * Takes a mode plus a JSON string with that mode's data.
     */
    void Zoom(int mode, String jsonData);

    void onBuffering();
    /**
     * These three callbacks each pass an int key and a string value, with the key choosing how the
     * value is read.
     */
    void onEpisodeMessage(int key, String value);
    void onAdCallback(int key, String value);
    void onLiveStreamCallback(int key, String value);

    /**
     * Switch results carry an error value together with the track or rate switched from and the
     * one switched to.
     */
    void onBitRateSwitch(int errorValue, PlayerRate srcRate, PlayerRate dstRate);
    void onAudioTrackSwitch(int errorValue, MctoPlayerAudioTrackLanguage srcTrack, MctoPlayerAudioTrackLanguage dstTrack);
    void onAudioTrackChanged(boolean isSupport, MctoPlayerAudioTrackLanguage audioTrack, MctoPlayerAudioTrackLanguage currentTrack);

    void onMovieStart();
    void OnSubtitlePictures(MctoPlayerSubtitlePicture[] paramArrayOfSubtitlePicture);
    void onPlaybackStatusChanged(long key, String value);
    /**
     * The payload comes as a byte array with an explicit length, so only the first length bytes
     * are meaningful.
     */
    void onGotCommonUserData(int key1, byte[] data, int length, String gennaContent);
    void onSurfaceChanged(int width, int height);
    void onShowSubtitle(String subtitle, int index);

    void onPlayStart();
    void onPlayEnd();
    void onPlayComplete();

    void onSurfaceCreate(int width, int height);
    void onPlayerStatus(int state, String param);
    void onPlayerReset();
    void onSeekDone(int ret, long position);
    void onInitFinish();
    void onSurfaceDestroy();
    void onSurfaceLayoutParamsChanged();
    void onVideoFrame(byte[] data, int ret, int width, int height);

    void onVideoIdChanged(String vid);
    void onVideoRectChanged(Rect rect);
    void onNetworkEvent(int id, long avBitrate, long videoBitrate, String dashInfo);
    void onRateChange(boolean isSupport, PlayerRate srcRate, PlayerRate dstRate);
    void onTimeUpdate(long currentPosition);
    void onSensorData(int param1, byte[] param2, int param3, int param4, int param5, int frameSequence, double magnitude, double offset);
    void onLoadingChanged(boolean loadingState);
    void onBufferUpdate(long bufferEnd);
    void onSetMute(boolean mute);

    /**
     * Accessors that let the callback reach the player it serves; isControllerAttached reports
     * whether a controller is bound.
     */
    boolean isControllerAttached();
    PlayerHandler getController();
    PlayerTag getCoreHandler();
    PlayData getPlayData();
    PlayerEventRecorder getPlayerAdapter();
    PlayerInfo getCurrentPlayerInfo();

}
