// Stand-in for the danmaku SDK's view of the player it runs on (the SDK is not in any registry): play state, ids, tracking names and events back to the player.
package com.iqiyi.danmaku;

import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.player.model.PlayerEvent;

public interface IDanmakuInvokePlayer {
    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    String getCompatibleAlbumId();

    String getAlbumId();

    String getTvId();

    void updateVVIfUserOpenDanmaku(boolean isActionOpenDanmaku);

    int getCid();

    int getCtype();

    boolean isDownLoadVideo();

    boolean isLocalVideo();

    boolean isEnableFakeWrite();

    boolean isHasRoleDanmaku();

    boolean isShowingSleepDialog();

    void postEvent(BundleEvent event);

    void postEvent(DanmakuEvent event);

    void postEvent(PlayerEvent event);

    int getDanmakuStrategy();

    String getRseat(int pageType);

    String getRpage(int pageType);

    String getBlock(int pageType);
}
