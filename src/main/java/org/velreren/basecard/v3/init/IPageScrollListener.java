package org.velreren.basecard.v3.init;

import android.view.ViewGroup;

/**
 * Told when a card page scrolls; registered through the card config.
 */
public interface IPageScrollListener {

    void onScrollStateChanged(ICardPageDelegate delegate, ViewGroup cardsContainer, int scrollState);

    void onScrolled(ICardPageDelegate delegate, ViewGroup cardsContainer, int dx, int dy);
}
