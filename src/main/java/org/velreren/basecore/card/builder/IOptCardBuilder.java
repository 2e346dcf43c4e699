package org.velreren.basecore.card.builder;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;

/**
 * Builds the models of a card (parsed or custom) for a display mode.
 */
public interface IOptCardBuilder {

    CardModelHolder build(BaseCard card, CardMode cardMode, BuilderAttachment attachment);

    /** Builds with the default mode and no attachment. */
    CardModelHolder build(BaseCard card);

    /** Builds with no attachment. */
    CardModelHolder build(BaseCard card, CardMode cardMode);

    /** Sets the creator of pad mode models; returns this builder. */
    IOptCardBuilder setModelCreater(PadModelCreater modelCreater);
}
