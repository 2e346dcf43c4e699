package com.iqiyi.video.qyplayersdk.player;

/**
 * Supplies the next video for the player's preload; the view's name for a NextVideoProvider.
 */
public interface PreloadFunction extends NextVideoProvider {
}
