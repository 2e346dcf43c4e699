package org.velreren.basecard.common.data;

/**
 * A card that a card adapter holds view models for (the key of its card-to-models map).
 */
public interface BaseCard extends ICard {
}
