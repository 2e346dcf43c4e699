package com.iqiyi.video.qyplayersdk.player;

/**
 * An observer of the player's business events, as IPlayerBusinessEventObservable takes it.
 */
public interface IPlayerBusinessEventObserver extends PlayerObserver {
}
