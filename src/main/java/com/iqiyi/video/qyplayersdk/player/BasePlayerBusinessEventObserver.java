/*
 * Base for player business-event listeners. In debug builds it logs seek, progress, ad-state and
 * movie-start events under the subclass's observer name. Ad-end, surface-size, ad-data-source and
 * ad-video-id events are empty no-ops for subclasses to override.
 */
package com.iqiyi.video.qyplayersdk.player;

import app.playerlog.PlayerLogger;
import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;

/**
 * <p>
 * 播放视图业务监听器，默认会打印debug包业务事件日志
 * </p>
 */
public abstract class BasePlayerBusinessEventObserver implements AdPlaybackListener, IPlayerBusinessEventObserver {

    /**
     * Private and not read by the logging, which relies on getObserverName instead.
     */
    private String tag = "BasePlayerBusinessEventObserver";

    protected abstract String getObserverName();

    @Override
    public void onSeekBegin() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekBegin.");
        }
    }

    @Override
    public void onSeekComplete() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Player Business Event : SeekComplete.");
        }
    }

    /**
     * Logs the received time value under the label "onCaton".
     */
    @Override
    public void onAdProgress(long when) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Player Business Event : onCaton. when = " + when);
        }
    }

    /**
     * Empty, like onSurfaceChanged, onAdDataSourceReady and onAdVideoIdChanged below.
     */
    @Override
    public void onAdEnded() {

    }

    @Override
    public void onAdStateChanged(PriveMexState adState) {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Player Business Event : AdStateChange. adState = " + adState);
        }

    }

    @Override
    public void onMovieStart() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.info("PLAY_SDK", getObserverName() + " has been notified Player Business Event : MovieStart.");
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onAdDataSourceReady(QYAdDataSource dataSourceBlock) {

    }

    @Override
    public void onAdVideoIdChanged(String adVideoId) {

    }
}
