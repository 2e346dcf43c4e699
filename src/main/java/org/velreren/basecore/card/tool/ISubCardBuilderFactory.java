package org.velreren.basecore.card.tool;

import org.velreren.basecore.card.CardMode;

/**
 * Picks the sub card builder for a card's show type and sub show type.
 */
public interface ISubCardBuilderFactory {

    /**
     * @return the builder, or null when no builder handles this type
     */
    ISubCardBuilder getBuilder(int showType, int subshowType, CardMode mode);
}
