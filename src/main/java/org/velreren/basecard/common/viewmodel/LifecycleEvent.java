package org.velreren.basecard.common.viewmodel;

/**
 * Page lifecycle events handed down to the card view holders.
 */
public enum LifecycleEvent {
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY,
    ON_VISIBLETOUSER,
    ON_INVISIBLETOUSER
}
