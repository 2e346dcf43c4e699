package org.velreren.basecard.common.viewmodel;

/**
 * Told when a card row's holder is attached to the window.
 */
public interface AttachListener {

    void onViewAttachedToWindow(CardEventSubscriber holder);
}
