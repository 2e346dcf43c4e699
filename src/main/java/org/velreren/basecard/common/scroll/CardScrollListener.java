package org.velreren.basecard.common.scroll;

import org.velreren.basecard.common.lifecycle.CardPageScrollObserver;

/**
 * Told when the card list scrolls (see CardPageScrollObserver).
 */
public interface CardScrollListener extends CardPageScrollObserver {
}
