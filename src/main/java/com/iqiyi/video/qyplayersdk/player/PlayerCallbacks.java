/*
 * Adapts the preload-facing PlayerInfoHolder interface onto a PlayerController: each method reads
 * from the controller or forwards to it, and the info-request success and the next movie's ids are
 * logged only in debug builds. Its only state of its own is a PlayerHandler that is created on the
 * first getController() call and reused afterwards.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayData;

import app.playerlog.PlayerLogger;

/**
 * 预加载调用的实现类，将调用转发给 {@link PlayerController}。
 */
class PlayerCallbacks implements PlayerInfoHolder {
    /**
     * Set once in the constructor; no method here checks it for null, so it must be non-null
     * before any call.
     */
    private PlayerController controller;
    private PlayerHandler handler;

    public PlayerCallbacks(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public PlayerHandler getController() {
        // The scheduler is created on the first request only; later calls return the same instance
        // without asking the controller again.
        if (handler == null) {
            handler = controller.createTaskScheduler();
        }
        return handler;
    }

    @Override
    public int getStateCode() {
        return controller.getCoreType();
    }

    /**
     * 下一个视频信息请求成功后回调
     *
     * @param playerInfo 播放实体
     */
    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debug("PLAY_SDK_PRELOAD",
                    "PreloadInvokerImpl, request next video info success.");
        }
        controller.postPlayerInfoEvent33(playerInfo);
    }

    @Override
    public QYPlayerConfig getPlayerConfig() {
        return controller.getPlayerConfig();
    }

    @Override
    public void setPlayData(PlayData playData) {
        if (PlayerLogger.isDebugBuild()) {
            // Building this message reads playData's ids, so playData must be non-null in debug
            // builds.
            PlayerLogger.debug("PLAY_SDK_PRELOAD",
                    "PreloadInvokerImpl, setNextMovie; aid = " + playData.getAlbumId()
                            + ", tvId = " + playData.getTvId()
                            + ", ctype = " + playData.getCtype()
            );
        }
        controller.updateNextMovie(playData);
    }

    @Override
    public PlayerInfo getCurrentPlayerInfo() {
        return controller.getPlayerInfo();
    }

    @Override
    public long getCurrentPosition() {
        return controller.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return controller.getDuration();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        return controller.getVideoInfo();
    }
}
