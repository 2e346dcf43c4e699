package org.velreren.video.module.danmaku.external;

import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.player.model.PlayerEvent;

/**
 * What the danmaku module asks of the player it runs on: play state, ids, tracking names, and
 * events back to the player.
 */
public interface IDanmakuInvoker {
    String getBlock(int rseatType);
    String getCompatibleAlbumId();
    long getCurrentPosition();
    long getDuration();
    String getRpage(int rPageType);
    String getRseat(int rseatType);
    boolean isDownLoadVideo();
    boolean isEnableFakeWrite();
    boolean isHasRoleDanmaku();
    boolean isPlaying();
    void postEvent(BundleEvent event);
    void postEvent(DanmakuEvent event);
    void postEvent(PlayerEvent event);
    void release();
}
