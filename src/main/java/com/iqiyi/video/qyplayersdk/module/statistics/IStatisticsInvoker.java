package com.iqiyi.video.qyplayersdk.module.statistics;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import player.model.RenderConfig;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

/**
 * What the statistics module asks of the player.
 */
public interface IStatisticsInvoker {
    int getAdDuration();
    BitRateInfo getBitRateInfo();
    int getCurrentCoreType();
    long getCurrentPosition();
    IDeviceInfoAdapter getDeviceInfoAdapter();
    long getDuration();
    IPassportAdapter getPassportAdapter();
    PlayerInfo getPlayerInfo();
    QYVideoInfo getQYVideoInfo();
    RenderConfig getRenderAndPanoramaInfo();
    IScheduledAsyncTask getScheduledAsyncTask();
}
