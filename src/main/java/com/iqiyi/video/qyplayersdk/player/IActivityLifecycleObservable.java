package com.iqiyi.video.qyplayersdk.player;

/**
 * Lets observers follow the lifecycle of the player's activity.
 */
public interface IActivityLifecycleObservable {
    void subscribe(BaseActivityLifecycleObserver observer);
    void unsubscribe(BaseActivityLifecycleObserver observer);
}
