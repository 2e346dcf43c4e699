package org.velreren.basecard.v3.init;

/**
 * Told when a card page scrolls; registered through the card config.
 */
public interface IPageScrollListener {
}
