package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;

/**
 * What the player proxy asks of the player that owns it.
 */
public interface IProxyInvoker {
    int getCurrentCoreType();
    BaseState getCurrentState();
    int getCurrentStateVideoType();
    IDebugInfoStatistics getDebugInfoStatistics();
    IScheduledAsyncTask getScheduledAsyncTask();
    void onDoPlayInterceptor();
    void onError(PlayerError error);
    void onErrorV2(PlayerErrorV2 error);
    void onFetchVPlayConditionFail(int code, String message);
    void onFetchVPlayConditionSuccess(PlayerInfo playerInfo);
    void onFetchVPlayInfoFail(int code, String message);
    void onFetchVPlayInfoSuccess(PlayerInfo playerInfo);
    void onTrialWatchingEnd();
    void rePlayback(PlayerInfo playerInfo);
    void showLiveTrialWatchingCountdown();
    void showOrHideLoading(boolean show);
    void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer);
    void updateQYPlayerConfig(QYPlayerConfig config);
}
