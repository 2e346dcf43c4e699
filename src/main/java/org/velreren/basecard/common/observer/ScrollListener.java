package org.velreren.basecard.common.observer;

import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;

/**
 * Told when the card list scrolls (see CardPageScrollObserver).
 */
public interface ScrollListener extends CardPageScrollObserver {
}
