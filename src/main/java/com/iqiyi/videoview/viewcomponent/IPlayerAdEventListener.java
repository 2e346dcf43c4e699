package com.iqiyi.videoview.viewcomponent;

/** Told of the video's start, stop and progress, for the ads shown along with it. */
public interface IPlayerAdEventListener {

    void onVideoStart();

    void onVideoStop();

    void updateProgress(long progress);
}
