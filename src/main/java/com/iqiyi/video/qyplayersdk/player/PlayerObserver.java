package com.iqiyi.video.qyplayersdk.player;

/**
 * Follows the business events of the player (ads, seeks, movie start, surface); registered
 * through the player's PlayerObserverRegistry.
 */
public interface PlayerObserver extends AdPlaybackListener {
}
