package org.velreren.basecard.v3.init;

/**
 * Told when the data of a card page changes; registered through the card config.
 */
public interface IPageDataChangedListener {
}
