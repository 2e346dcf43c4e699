package com.iqiyi.video.qyplayersdk.player;

/**
 * Lets observers follow the play state machine.
 */
public interface IPlayStateObservable {
    void subscribe(IPlayStateObserver observer);
    void unsubscribe(IPlayStateObserver observer);
}
