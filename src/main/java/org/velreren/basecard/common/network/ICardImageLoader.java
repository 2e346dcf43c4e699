package org.velreren.basecard.common.network;

import org.velreren.basecard.common.net.CardImageLoader;

/**
 * The image loader a card application supplies.
 */
public interface ICardImageLoader extends CardImageLoader {
}
