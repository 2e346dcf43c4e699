package org.velreren.basecard.common.data;

/**
 * A card used to find and remove its models in a card data service.
 */
public interface CardIdentifier extends BaseCard {
}
