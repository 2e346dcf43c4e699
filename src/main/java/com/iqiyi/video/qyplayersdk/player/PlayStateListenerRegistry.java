/*
 * Lets callers add and remove PlayStateListener instances that receive player state callbacks.
 */
package com.iqiyi.video.qyplayersdk.player;

public abstract interface PlayStateListenerRegistry {
    void addStateListener( PlayStateListener paramStateListener);
    void removeStateListener( PlayStateListener paramStateListener);
}
