package com.iqiyi.video.qyplayersdk.player;

/**
 * Where the observers of the player's activity lifecycle register; it serves as a
 * LifecycleListenerRegistry too.
 */
public interface ActivityObserverRegistry extends LifecycleListenerRegistry {
    void register(ActivityLifecycleListener listener);

    void unregister(ActivityLifecycleListener listener);

    @Override
    default void addLifecycleListener(ActivityLifecycleListener listener) {
        register(listener);
    }

    @Override
    default void removeLifecycleListener(ActivityLifecycleListener listener) {
        unregister(listener);
    }
}
