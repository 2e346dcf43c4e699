package org.velreren.basecard.common.data;

/**
 * A card as the card adapters see it: identified by its alias name.
 */
public interface ICard {

    String getAliasName();
}
