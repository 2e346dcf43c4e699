/*
 * Gives the statistics module read access to the player by forwarding each query to the
 * QYMediaPlayer given at construction. Bit-rate info and player info come from the player's
 * nullable getters, so callers must allow for null. The scheduled task executor is fetched from
 * the player lazily and then cached.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import player.model.RenderConfig;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsInvoker;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

public class StatisticsInvokerImpl implements IStatisticsInvoker {

    private IScheduledAsyncTask mScheduledAsyncTask;

    private QYMediaPlayer mQYMediaPlayer;

    public StatisticsInvokerImpl(QYMediaPlayer mediaPlayer) {
        mQYMediaPlayer = mediaPlayer;
    }

    @Override
    public int getAdDuration() {
        return mQYMediaPlayer.getAdDuration();
    }

    @Override
    public BitRateInfo getBitRateInfo() {
        // Goes through the player's nullable getter, so callers should expect a null result.
        return mQYMediaPlayer.getNullableBitRateInfo();
    }

    @Override
    public int getCurrentCoreType() {
        return mQYMediaPlayer.getCurrentCoreType();
    }

    @Override
    public long getCurrentPosition() {
        return mQYMediaPlayer.getCurrentPosition();
    }

    @Override
    public IDeviceInfoAdapter getDeviceInfoAdapter() {
        return mQYMediaPlayer.getDeviceInfoAdapter();
    }

    @Override
    public long getDuration() {
        return mQYMediaPlayer.getDuration();
    }

    @Override
    public IPassportAdapter getPassportAdapter() {
        return mQYMediaPlayer.getPassportAdapter();
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        // Also uses the nullable getter, so a null PlayerInfo can reach the statistics module.
        return mQYMediaPlayer.getNullablePlayerInfo();
    }

    @Override
    public QYVideoInfo getQYVideoInfo() {
        return mQYMediaPlayer.getVideoInfo();
    }

    @Override
    public RenderConfig getRenderAndPanoramaInfo() {
        return mQYMediaPlayer.getRenderAndPanoramaInfo();
    }

    @Override
    public IScheduledAsyncTask getScheduledAsyncTask() {
        // Fetched on the first call and cached afterwards. If the player returns null, the lookup
        // runs again on the next call until a non-null value is obtained.
        if (mScheduledAsyncTask == null) {
            mScheduledAsyncTask = mQYMediaPlayer.getScheduledAsyncTask();
        }
        return mScheduledAsyncTask;
    }
}
