package org.velreren.basecard.common.data;

import org.velreren.basecard.common.model.ICard;

/**
 * A card of the card v2 data model.
 */
public interface CardData extends ICard {
}
