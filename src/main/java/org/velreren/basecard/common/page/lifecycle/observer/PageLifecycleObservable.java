package org.velreren.basecard.common.page.lifecycle.observer;

/**
 * A card page others can follow the lifecycle of.
 */
public interface PageLifecycleObservable {

    void registerPageLifeCycleObserver(PageLifecycleObserver observer);

    void removePageLifeCycleObserver(PageLifecycleObserver observer);
}
