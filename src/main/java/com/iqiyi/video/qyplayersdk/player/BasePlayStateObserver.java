/*
 * Base for play-state listeners that log each state-machine change in debug builds. For buffering
 * and stop, it then hands the state to onBuffer or onStop so subclasses can react.
 */
package com.iqiyi.video.qyplayersdk.player;

import app.playerlog.PlayerLogger;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

/**
 * <p>
 * 播放状态监听器，默认会打印debug包状态机变更事件日志
 * </p>
 */
public abstract class BasePlayStateObserver implements PlayStateListener, IPlayStateObserver {

    /**
     * Returned by getObserverName, so subclasses change the log prefix by setting this field.
     */
    protected String tag = "BasePlayStateObserver";

    @Override
    public void onBuffering(Buffer state) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
        // Called whether or not this is a debug build; only the log line depends on the build
        // type.
        onBuffer(state);
    }

    @Override
    public void onPaused(Pause state) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
    }

    /**
     * Pause and playing only log; there is no follow-up hook for them.
     */
    @Override
    public void onPlaying(Playing state) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", String.format("%s has been notified PlayState : %s.", getObserverName(), state));
        }
    }

    @Override
    public void onStopped(Stopped state) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified PlayState : Stop.");
        }
        // As with buffering, the stop state is passed on in every build.
        onStop(state);
    }

    public String getObserverName() {
        return tag;
    }

    /**
     * Preload success and prepared are log-only notifications with no state argument.
     */
    @Override
    public void onPreloadSuccess() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified PlayState : PreloadSuccess.");
        }
    }

    @Override
    public void onPrepared() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified PlayState : Prepared.");
        }
    }
}
