package com.iqiyi.video.qyplayersdk.util;

/**
 * Observer of the ad events of plugins: handed to the plugin center, which reports plugin ad
 * events to it.
 */
public abstract class AdsScheduler extends SerializableBase {
}
