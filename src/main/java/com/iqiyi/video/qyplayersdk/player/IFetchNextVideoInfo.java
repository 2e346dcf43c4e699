package com.iqiyi.video.qyplayersdk.player;

/**
 * Supplies the next video to preload; the preload side's name for a NextVideoProvider.
 */
public interface IFetchNextVideoInfo extends PreloadFunction {
}
