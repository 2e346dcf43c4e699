package com.iqiyi.video.qyplayersdk.player;

/**
 * Marker interface without members.
 */
public interface PlayerMarker {
}
