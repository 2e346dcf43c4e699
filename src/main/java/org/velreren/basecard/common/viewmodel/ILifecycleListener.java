package org.velreren.basecard.common.viewmodel;

/**
 * Receives the page lifecycle events.
 */
public interface ILifecycleListener {

    void onEvent(LifecycleEvent event);
}
