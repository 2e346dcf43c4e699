/*
 * Base for listeners of host Activity lifecycle events that only log them, and only in debug
 * builds, tagging each line with the subclass's observer name.
 */
package com.iqiyi.video.qyplayersdk.player;

import app.playerlog.PlayerLogger;

/**
 * 播放器对Activity生命周期的监听
 */
public abstract class BaseActivityLifecycleObserver implements ActivityLifecycleListener {

    protected String tag = "BaseActivityLifecycleObserver";

    /**
     * Each subclass supplies the name shown at the start of every lifecycle log line.
     */
    protected abstract String getObserverName();

    /**
     * Create and destroy are silent no-ops that subclasses may override.
     */
    @Override
    public void onActivityCreate() {

    }

    @Override
    public void onDestroy() {
    }

    /**
     * Pause and resume log at debug level, while start and stop log at info level.
     */
    @Override
    public void onActivityPause() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debug("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Pause.");
        }
    }

    @Override
    public void onActivityResume() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debug("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Resume.");
        }
    }

    @Override
    public void onActivityStart() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Start.");
        }
    }

    @Override
    public void onActivityStop() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Activity Lifecycle: Stop.");
        }
    }


}
