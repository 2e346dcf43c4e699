package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import org.teldetix.video.mode.PlayData;

/**
 * What the preloader asks of the player.
 */
public interface IPreloadInvoker {
    PlayerInfo getCurrentPlayerInfo();
    long getCurrentPosition();
    long getDuration();
    IScheduledAsyncTask getScheduledAsyncTask();
    QYVideoInfo getVideoInfo();
    void onRequestNextVideoInfoSuccess(PlayerInfo playerInfo);
    void setNextMovie(PlayData playData);
}
