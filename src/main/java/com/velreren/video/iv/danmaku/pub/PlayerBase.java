package com.velreren.video.iv.danmaku.pub;

/**
 * The video the danmaku layer is shown on: its album, episode and channel, the container of its
 * file, and whether the server gave it a mask.
 */
public interface PlayerBase {

    String getAlbumId();

    String getCurrentTvId();

    int getChannelId();

    int getFileContainer();

    void setHasMask(boolean hasMask);
}
