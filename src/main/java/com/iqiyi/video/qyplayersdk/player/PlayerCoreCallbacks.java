/*
 * Exposes a PlayerController through the PlayerController2 interface, passing state queries,
 * configuration, errors, warnings and playback commands straight through. Most methods tolerate a
 * null controller by doing nothing or returning a default (null, 0, false or a freshly created
 * idle state). getHandler, getStatus, getVideoType and getDuration use the controller without a
 * check. The only state of its own is a PlayerHandler built by the controller on first use and
 * cached for later calls.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;

import org.teldetix.video.data.PlayerError;

import app.playerlog.PlayerLogger;
import app.player2.PlayerError2;
import playerstate.BaseStateFactory;
import player.config.ControlConfigObserver;
import player.surface.PlayerSurface;

/**
 * 代理调用的实现类，将调用转发给 {@link PlayerController}
 */
public class PlayerCoreCallbacks implements PlayerController2 {
    /**
     * May be null; the guarded methods below check it on every call rather than once at
     * construction.
     */
    private PlayerController controller;
    private PlayerHandler handler;

    public PlayerCoreCallbacks(PlayerController controller) {
        this.controller = controller;
    }

    /**
     * 返回播放器控制层
     *
     * @return {@link PlayerHandler}
     */
    @Override
    public PlayerHandler getHandler() {
        // Built on the first call and cached, so all callers share one scheduler; this path needs
        // a non-null controller.
        if (handler == null) {
            handler = controller.createTaskScheduler();
        }
        return handler;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        return controller == null ? null : controller.getPlayerInfo();
    }

    @Override
    public int getStatus() {
        return controller.getCoreType();
    }

    @Override
    public int getVideoType() {
        return controller.getVideoType();
    }

    /**
     * 设置播放器配置
     *
     * @param playerConfig QY 播放器项目配置对象
     */
    @Override
    public void setPlayerConfig(QYPlayerConfig playerConfig) {
        if (controller != null) {
            controller.updatePlayerConfig(playerConfig);
        }
    }

    /**
     * 设置配置监听
     *
     * @param observer {@link ControlConfigObserver}
     */
    @Override
    public void setPlayerCallback(ControlConfigObserver observer) {
        if (controller != null) {
            controller.setConfigObserver(observer);
        }
    }

    @Override
    public void notifyError(int what, String extend) {
        if (controller != null) {
            // The code and text are forwarded as-is; without a controller the error is dropped
            // with no log.
            controller.postTypedEvent38(what, extend);
        }
    }

    @Override
    public boolean isReady() {
        return controller != null && controller.isShowWaterMark();
    }

    @Override
    public int getCurrentAudioMode() {
        // Zero is the fallback audio mode when no controller is attached.
        return controller != null ? controller.getAudioMode() : 0;
    }

    @Override
    public BaseState getCurrentState() {
        // Without a controller a new idle state is returned instead of null, so callers can query
        // the state without a null check.
        return controller != null ? controller.getCurrentState() : BaseStateFactory.createIdleState();
    }

    @Override
    public int getFixedHeight() {
        return controller != null ? controller.getFixedHeight() : 0;
    }

    @Override
    public int getRenderHeight() {
        return controller != null ? controller.getRenderHeight() : 0;
    }

    @Override
    public int getRenderWidth() {
        return controller != null ? controller.getRenderWidth() : 0;
    }

    @Override
    public Rect getVideoRealRect() {
        return controller != null ? controller.getVideoRealRect() : null;
    }

    /**
     * 设置播放器实体
     *
     * @param playerInfo 播放器实体
     */
    @Override
    public void setPlayerInfo(PlayerInfo playerInfo) {
        if (controller != null) {
            controller.postPlayerInfoRefresh(playerInfo);
        }
    }

    @Override
    public QYPlayerControlConfig getControlConfig4() {
        // Reads the control config through the current player config; null is returned only for
        // the missing-controller case.
        return controller != null ? controller.getPlayerConfig().getControlConfig() : null;
    }

    @Override
    public void reset() {
        if (controller != null) {
            controller.postPlayerInfoEvent53();
        }
    }


    /**
     * 获取播放器视图的布局参数
     *
     * @return 布局参数
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Null when detached; otherwise whatever layout params the controller reports for its
        // surface.
        return controller != null ? controller.getSurfaceLayoutParams() : null;
    }

    @Override
    public int getDuration() {
        return controller.getCurrentVideoType();
    }

    @Override
    public View getVideoView() {
        View view = null;
        // Walks from the render surface to its view and then to that view's parent; each step may
        // yield null, and a parent that is not itself a View (such as the root of a window) also
        // gives null.
        PlayerSurface renderView = controller != null ? controller.getRenderView() : null;
        if (renderView != null) {
            View videoView = renderView.getView();
            if (videoView != null) {
                ViewParent parent = videoView.getParent();
                if (parent instanceof View) {
                    view =  (View) parent;
                }
            }
        }
        return view;
    }

    @Override
    public void stopPlayback() {
        if (controller != null) {
            controller.stopPlayback();
        }
    }

    @Override
    public ViewGroup getContainerView() {
        return controller != null ? controller.getParentView() : null;
    }

    @Override
    public void onError(PlayerError playerError) {
        // Traced before the null check, so the error is logged even when no controller receives
        // it.
        PlayerLogger.traceArgs("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", playerError);
        if (controller != null) {
            controller.dispatchErrorCallback(playerError);
        }
    }

    @Override
    public void onErrorV2(PlayerError2 playerError) {
        // As in onError, tracing happens whether or not a controller exists.
        PlayerLogger.traceArgs("PLAY_SDK", "ProxyInvokerImpl", "on Error, error = ", playerError);
        if (controller != null) {
            controller.dispatchErrorV2Callback(playerError);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (controller != null) {
            controller.endTrialWatching();
        }
    }

    /**
     * 开始播放
     *
     * @param playerInfo 播放信息对象
     */
    @Override
    public void startPlay(PlayerInfo playerInfo) {
        if (controller != null) {
            // A negative play time is clamped to zero before conversion, e.g. -1 becomes 0 while
            // 3000 passes unchanged; playerInfo and its video info must be non-null.
            int startTime = playerInfo.getVideoInfo().getPlayTime();
            if (startTime < 0) {
                startTime = 0;
            }
            controller.startPlayback(PlayDataUtils.convert(playerInfo, startTime));
        }
    }

    @Override
    public void switchVideo(PlayerInfo playerInfo) {
        if (controller != null) {
            controller.postPlayerInfoUpdate(playerInfo);
        }
    }

    @Override
    public void notifyWarning(int warnCode, String msg) {
        if (controller != null) {
            controller.postPairEvent36(warnCode, msg);
        }
    }

    @Override
    public void showLiveTrialWatchingCountdown() {
        if (controller != null) {
            controller.onSwitchStreamReady();
        }
    }

    @Override
    public void showOrHideLoading(boolean value) {
        if (controller != null) {
            controller.postFlagEvent(value);
        }
    }
}
