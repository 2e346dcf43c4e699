package com.iqiyi.card.pingback.getter;

import org.velreren.basecard.v3.data.Page;

/**
 * Gives the page data that the show pingbacks of a card page are sent for, when the caller has
 * none at hand.
 */
public interface IPingbackPageGetter {

    /** The page data shown now, or null when the page has none yet. */
    Page getPingbackPage();
}
