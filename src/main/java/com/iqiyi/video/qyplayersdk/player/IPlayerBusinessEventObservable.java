package com.iqiyi.video.qyplayersdk.player;

/**
 * Lets observers follow business events of the player.
 */
public interface IPlayerBusinessEventObservable {
    void subscribe(IPlayerBusinessEventObserver observer);
    void unsubscribe(IPlayerBusinessEventObserver observer);
}
