package com.iqiyi.videoview.feed;

/** Mutes or unmutes the feed ad's video. */
public interface IMuteController {

    void setMute(boolean mute);
}
