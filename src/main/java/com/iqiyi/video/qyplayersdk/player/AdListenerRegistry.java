/*
 * Lets callers add and remove AdPlaybackListener instances that receive ad playback callbacks.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface AdListenerRegistry {
    void addAdListener( AdPlaybackListener paramAdListener);
    void removeAdListener( AdPlaybackListener paramAdListener);

}
