/*
 * Lets callers add and remove ActivityLifecycleListener instances that receive activity lifecycle
 * callbacks.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface LifecycleListenerRegistry {
    void addLifecycleListener( ActivityLifecycleListener paramLifecycleListener);
    void removeLifecycleListener( ActivityLifecycleListener paramLifecycleListener);
}
