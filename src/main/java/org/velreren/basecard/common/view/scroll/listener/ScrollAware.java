package org.velreren.basecard.common.view.scroll.listener;

import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;

/**
 * Told when the card list scrolls (see CardPageScrollObserver).
 */
public interface ScrollAware extends CardPageScrollObserver {
}
