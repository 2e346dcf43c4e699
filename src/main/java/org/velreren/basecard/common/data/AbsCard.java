package org.velreren.basecard.common.data;

/**
 * The card a view model holder is built from.
 */
public interface AbsCard extends CardKey {
}
