package com.iqiyi.video.qyplayersdk.player;

/**
 * Where the player's state observers register; it serves as a PlayStateListenerRegistry too.
 */
public interface StateObserverRegistry extends PlayStateListenerRegistry {
    void register(PlayStateListener observer);

    void unregister(PlayStateListener observer);

    @Override
    default void addStateListener(PlayStateListener listener) {
        register(listener);
    }

    @Override
    default void removeStateListener(PlayStateListener listener) {
        unregister(listener);
    }
}
