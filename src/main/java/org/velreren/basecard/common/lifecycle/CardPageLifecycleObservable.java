package org.velreren.basecard.common.lifecycle;

/**
 * A card page whose list scrolling others can follow.
 */
public interface CardPageLifecycleObservable {

    void registerScrollObserver(CardPageScrollObserver observer);

    void unregisterScrollObserver(CardPageScrollObserver observer);
}
