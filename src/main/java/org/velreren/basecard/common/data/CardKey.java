package org.velreren.basecard.common.data;

/**
 * A card used as the key to remove its models from a card adapter.
 */
public interface CardKey extends CardIdentifier {
}
