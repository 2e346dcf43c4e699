package com.iqiyi.video.qyplayersdk.player;

/**
 * An observer of the play state machine, as IPlayStateObservable takes it.
 */
public interface IPlayStateObserver extends PlayStateListener {
}
