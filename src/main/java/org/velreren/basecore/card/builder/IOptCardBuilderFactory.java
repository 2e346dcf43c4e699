package org.velreren.basecore.card.builder;

import org.velreren.basecore.card.CardMode;

/**
 * Finds the builder of a card type (show_type, subshow_type) for a display mode.
 */
public interface IOptCardBuilderFactory {

    IOptCardBuilder getBuilder(int showType, int subShowType, CardMode cardMode);
}
