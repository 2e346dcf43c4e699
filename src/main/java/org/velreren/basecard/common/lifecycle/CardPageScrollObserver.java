package org.velreren.basecard.common.lifecycle;

import android.view.ViewGroup;

/**
 * Told when the card list of a page scrolls.
 */
public interface CardPageScrollObserver {

    void onScrollStateChanged(ViewGroup cardsContainer, int scrollState);

    void onScrolled(ViewGroup cardsContainer, int dx, int dy);
}
