package org.velreren.basecard.common.model;

import org.velreren.basecard.common.data.AbsCard;

/**
 * A card of the card v3 data model.
 */
public interface ICard extends AbsCard {
}
