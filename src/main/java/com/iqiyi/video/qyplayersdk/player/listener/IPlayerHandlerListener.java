package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Handles player messages the player does not handle itself.
 */
public interface IPlayerHandlerListener {
}
