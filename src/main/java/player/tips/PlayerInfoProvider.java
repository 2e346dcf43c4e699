/*
 * Read-only access to the current player state; TipsPanelView uses getPlayerInfo to get the album
 * and video ids for its pay-guide request.
 */
package player.tips;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * 播放器信息提供器
 * 对外暴露直接获取播放器信息的方法
 */
public interface PlayerInfoProvider {

    PlayerInfo getPlayerInfo();

    boolean isFullScreen();

    /**
     * 是否正在加载
     *
     * @return true正在加载
     */
    boolean isLoading();

    int getVideoHashCode();

    /**
     * 是否广告中
     */
    boolean isAdShowing();

    /**
     * 获取当前的播放进度
     */
    long getCurrentPosition();
}
