package org.velreren.basecard.common.viewmodel;

/**
 * Told when a card row's holder is detached from the window.
 */
public interface ViewDetachedListener {

    void onViewDetachedFromWindow(CardEventSubscriber holder);
}
