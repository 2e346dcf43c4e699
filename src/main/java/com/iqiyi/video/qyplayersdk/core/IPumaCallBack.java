package com.iqiyi.video.qyplayersdk.core;

/**
 * What the pridavia core callback needs back from the core that owns it: start/stop, mute, live
 * stream events and resetting a non-Dolby audio track.
 */
public interface IPumaCallBack {

    void start();

    void stop();

    void setMute(int status);

    void resetNoDoblyAudioTrack();

    void onLiveStreamCallback(int state, String data);

    void onLivePrepare(boolean isLive, long duration, long hevcDecodecDelay, long h264DecodecDelay, String error);
}
