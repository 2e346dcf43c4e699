package org.velreren.basecore.card.builder;

/**
 * Creates the card models used in pad mode. A card builder holds one, set through
 * {@link AbstractCardBuilder#setModelCreater(PadModelCreater)}; no builder of this program asks
 * it for models yet, so it declares no methods.
 */
public interface PadModelCreater {
}
