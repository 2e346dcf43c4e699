package com.velreren.video.iv.danmaku.pub;

/**
 * What the presenter asks the SDK about: its lifecycle state and whether it is paused.
 */
public interface DanmakuController {
    DanmakuEngine.State getState();

    boolean isPaused();
}
