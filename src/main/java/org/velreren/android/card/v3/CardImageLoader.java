package org.velreren.android.card.v3;

import org.velreren.basecard.common.network.ICardImageLoader;

/**
 * The image loader the app gives the card application. Card images load through the views
 * themselves (fresco drawees), so it adds nothing to the interface.
 */
public class CardImageLoader implements ICardImageLoader {
}
